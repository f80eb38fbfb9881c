package org.jpedal.external;

/**
 * A listener handed into the library.
 */
public interface ExternalListener {
}
