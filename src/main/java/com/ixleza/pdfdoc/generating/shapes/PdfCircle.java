/*
 * Draws a circle as one closed path: the arc helper appends a full 0 to 360 degree turn around the
 * center, a close operation ends it, and the base shape's path painting draws it with whatever the
 * chosen constructor set, a fill colour or a line width with a stroke colour.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

/**
 * A circle, filled or stroked.
 */
public class PdfCircle extends PdfBaseShape {

	private static final long serialVersionUID = 1L;
	private final PdfPoint center;
	private final double radius;

	/** A stroked circle. */
	public PdfCircle(PdfPoint center, double radius, PdfColor color, double lineWidth) {
		// The base constructor takes the fill colour, line width and stroke colour in that order,
		// so this circle gets no fill colour.
		super(null, lineWidth, color);
		this.center = center;
		this.radius = radius;
	}

	/** A filled circle. */
	public PdfCircle(PdfPoint center, double radius, PdfColor color) {
		super(color, 0, null);
		this.center = center;
		this.radius = radius;
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		ArrayList<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		PdfArc.appendArc(ops, center, radius, 0, 360, true);
		ops.add(PdfPathOperation.close());
		paintPath(renderer, ops);
	}
}
