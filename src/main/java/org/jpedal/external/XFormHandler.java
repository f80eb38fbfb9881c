package org.jpedal.external;

/**
 * A handler handed into the library for form XObjects.
 */
public interface XFormHandler {
}
