package org.jpedal.external;

/**
 * An image handler handed into the library to take over image decoding.
 */
public interface ImageHandler {
}
