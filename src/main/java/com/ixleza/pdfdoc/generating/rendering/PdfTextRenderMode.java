package com.ixleza.pdfdoc.generating.rendering;

/**
 * How glyphs are painted (the Tr operator), in the order of their operand values.
 */
public enum PdfTextRenderMode {
	FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

	/** The operand of the Tr operator for this mode. */
	public int toMLTextRenderMode() {
		return ordinal();
	}

	public static PdfTextRenderMode fromMLTextRenderMode(int mode) {
		return values()[mode];
	}
}
