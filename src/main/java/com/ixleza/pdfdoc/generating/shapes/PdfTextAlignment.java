package com.ixleza.pdfdoc.generating.shapes;

/**
 * Horizontal alignment of text; FILL spreads a line over the width and is laid out as LEFT.
 */
public enum PdfTextAlignment {
	LEFT, CENTER, RIGHT, FILL;

	/** Gets where a text of the width starts, relative to the left of the available width. */
	double startOffset(double textWidth, double availableWidth) {
		switch (this) {
			case CENTER:
				return (availableWidth - textWidth) / 2;
			case RIGHT:
				return availableWidth - textWidth;
			default:
				return 0;
		}
	}
}
