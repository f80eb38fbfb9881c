package com.ixleza.pdfdoc.generating.shapes;

/**
 * Horizontal alignment of text; FILL spreads a line over the width and is laid out as LEFT.
 */
public enum PdfTextAlignment {
	LEFT, CENTER, RIGHT, FILL
}
