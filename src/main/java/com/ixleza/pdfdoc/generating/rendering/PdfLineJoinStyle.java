package com.ixleza.pdfdoc.generating.rendering;

/**
 * How the corners of stroked lines are drawn.
 */
public enum PdfLineJoinStyle {
	MITERED, ROUND, BEVEL;

	/** Gets the value of the content stream's j operator. */
	public int toMLLineJoinStyle() {
		return ordinal();
	}
}
