/*
 * Unchecked exception for an argument outside its range, such as a non-positive image size.
 */
package com.ixleza.imaging;

public class ArgumentOutOfRangeException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public ArgumentOutOfRangeException(String message) {
        super(message);
    }
}
