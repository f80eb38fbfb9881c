/*
 * Unchecked exception that carries only a message, so no throws clause is needed.
 */
package com.ixleza.imaging;

public class InvalidOperationException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public InvalidOperationException(String message) {
        super(message);
    }
}
