package org.jpedal.fonts;

/**
 * Stand-in (engine): font set-up before text extraction; PDFBox needs none.
 */
public class a {

	public static void d() {
	}
}
