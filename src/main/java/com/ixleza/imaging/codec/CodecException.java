package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Thrown when a codec meets data it cannot handle.
 */
public class CodecException extends IOException {
	private static final long serialVersionUID = 1L;

	public CodecException(String message) {
		super(message);
	}
}
