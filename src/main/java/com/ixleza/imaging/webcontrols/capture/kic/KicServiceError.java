/*
 * Checked exception whose message is a fixed prefix followed by the given content ID, so callers
 * pass only the ID that failed.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

public class KicServiceError extends Exception {
	private static final long serialVersionUID = 1L;

	private static final int[] KEY = {34, 98, 115, 81, 103};

	// Stored XOR-encoded with a repeating five-value key
	private static final String text = decode("");

	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
		}
		return new String(chars).intern();
	}

	/**
	 * A null contentID is appended as the text "null" by string concatenation.
	 */
	public KicServiceError(String contentID) {
		super(text + contentID);
	}
}
