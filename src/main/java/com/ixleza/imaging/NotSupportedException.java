/*
 * Unchecked exception; PixelCodec throws it with the name of a pixel format it has no case for.
 */
package com.ixleza.imaging;

public class NotSupportedException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public NotSupportedException(String message) {
        super(message);
    }
}
