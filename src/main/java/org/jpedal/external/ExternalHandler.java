package org.jpedal.external;

/**
 * A handler handed into the library, told of decode errors.
 */
public interface ExternalHandler {

	void reportError(String message);
}
