package com.ixleza.pdfdoc.generating.rendering;

/**
 * The kinds of PdfPathOperation and PdfPathSegment: a PdfPathSegment curve holds one control point and its end point.
 */
public enum PathAction {
	MOVE, LINE, CURVE, CLOSE
}
