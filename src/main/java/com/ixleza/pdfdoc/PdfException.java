package com.ixleza.pdfdoc;

/**
 * Unchecked exception raised when a PDF object, stream or document can't be read, written or repaired.
 */
public class PdfException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PdfException(String message) {
		super(message);
	}
}
