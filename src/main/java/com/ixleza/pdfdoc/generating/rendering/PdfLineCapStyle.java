package com.ixleza.pdfdoc.generating.rendering;

/**
 * How the ends of stroked lines are drawn.
 */
public enum PdfLineCapStyle {
	BUTT, ROUND, SQUARE;

	/** Gets the value of the content stream's J operator. */
	public int toMLLineCapStyle() {
		return ordinal();
	}
}
