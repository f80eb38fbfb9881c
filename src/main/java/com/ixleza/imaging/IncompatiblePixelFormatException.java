/*
 * Unchecked exception that carries only a message, so no throws clause is needed.
 */
package com.ixleza.imaging;

public class IncompatiblePixelFormatException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public IncompatiblePixelFormatException(String message) {
        super(message);
    }
}
