package com.ixleza.pdfdoc.generating.rendering;

/**
 * The kinds of PdfPathOperation.
 */
public enum PathAction {
	MOVE, LINE, CURVE, CLOSE
}
