/*
 * Unchecked error for pixel memory, such as locking closed memory or unlocking at zero.
 */
package com.ixleza.imaging.memory;

public class PixelMemoryException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PixelMemoryException(String message) {
        super(message);
    }
}
