package com.ixleza.pdfdoc;

/**
 * Indicates that a problem occurred while reading a PDF/element.
 */
public class PdfParseException extends PdfException {
	
	private static final long serialVersionUID = 1L;
	
	/** Creates a new instance without additional details. */
	public PdfParseException() {
		super(messages);
	}

	/**
	 * Creates a new instance with specific details.
	 */
	public PdfParseException(String message) {
		super(message);
	}

	private static final String messages = decode("");

	/**
	 * Reverses the XOR masking applied to the message literal.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 90;
				break;
			case 1:
				mask = 10;
				break;
			case 2:
				mask = 102;
				break;
			case 3:
				mask = 125;
				break;
			default:
				mask = 88;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
}
