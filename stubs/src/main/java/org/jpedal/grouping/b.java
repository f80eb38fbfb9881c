package org.jpedal.grouping;

/**
 * Stand-in (engine): the text grouping of a decoded page.
 */
public class b {

	/** whether text blocks are also grouped into lines */
	public static boolean B = true;

	private final PageText text;

	public b(PageText text) {
		this.text = text;
	}

	public PageText getText() {
		return text;
	}
}
