package com.ixleza.pdfdoc.geometry;

/**
 * The kinds of PdfPathSegment: a curve segment holds one control point and its end point.
 */
public enum PathAction2 {
	MOVE, LINE, CURVE, CLOSE
}
