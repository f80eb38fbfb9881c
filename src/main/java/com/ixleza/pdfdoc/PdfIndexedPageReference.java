package com.ixleza.pdfdoc;

/**
 * Represents a PDF page by its page index only.
 */
public class PdfIndexedPageReference extends PdfPageReference {
	/** The index of the referenced page. */
	private int pageIndex;

	/**
	 * The reference type for this object.
	 */
	@Override
	public PdfPageReferenceType getReferenceType() {
		return PdfPageReferenceType.INDEXED;
	}

	/**
	 * Creates a new reference from an indexed page.
	 */
	public PdfIndexedPageReference(int newPageIndex) {
		setPageIndex(newPageIndex);
	}

	/**
	 * Gets the index of the referenced page.
	 */
	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Sets the index of the referenced page.
	 */
	public final void setPageIndex(int value) {
		if (value < 0) {
			throw new IllegalArgumentException(messages);
		}
		pageIndex = value;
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
				mask = 13;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 110;
				break;
			default:
				mask = 69;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
}
