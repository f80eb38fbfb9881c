package org.jpedal.exception;

/**
 * Thrown when a PDF cannot be opened, read or decoded.
 */
public class PdfException extends Exception {

	public PdfException(String message) {
		super(message);
	}
}
