/*
 * Draws a stroked circular arc with no fill by turning it into cubic Bezier curves, each spanning
 * at most a quarter circle, and painting them through the base shape's paintPath.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;

/**
 * A stroked circular arc, drawn counter-clockwise from the start angle to the end angle (degrees).
 */
public class PdfArc extends PdfBaseShape {

	private static final long serialVersionUID = 1L;
	private final PdfPoint center;
	private final double radius, startAngle, endAngle;

	public PdfArc(PdfPoint center, double radius, double startAngle, double endAngle, PdfColor color, double lineWidth) {
		super(null, lineWidth, color);
		this.center = center;
		this.radius = radius;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}

	/** Appends Bezier curves for the arc, at most a quarter circle each; starts it with a move when asked. */
	static void appendArc(ArrayList<PdfPathOperation> ops, PdfPoint c, double r, double startDeg, double sweepDeg, boolean move) {
		// The small epsilon keeps exact multiples of 90 from rounding up: 180 degrees gives 2
		// parts, 100 gives 2, and 0 still gives 1.
		int parts = Math.max(1, (int) Math.ceil(Math.abs(sweepDeg) / 90 - 1e-9));
		double step = Math.toRadians(sweepDeg / parts), a = Math.toRadians(startDeg);
		// Control-point distance for a circular Bezier segment; for a 90 degree step, k is about
		// 0.552.
		double k = 4.0 / 3.0 * Math.tan(step / 4);
		if (move) {
			ops.add(PdfPathOperation.moveTo(c.getX() + r * Math.cos(a), c.getY() + r * Math.sin(a)));
		}
		for (int i = 0; i < parts; i++, a += step) {
			double cos0 = Math.cos(a), sin0 = Math.sin(a), cos1 = Math.cos(a + step), sin1 = Math.sin(a + step);
			ops.add(PdfPathOperation.curveTo(
					new PdfPoint(c.getX() + r * (cos0 - k * sin0), c.getY() + r * (sin0 + k * cos0)),
					new PdfPoint(c.getX() + r * (cos1 + k * sin1), c.getY() + r * (sin1 - k * cos1)),
					new PdfPoint(c.getX() + r * cos1, c.getY() + r * sin1)));
		}
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		// Brings the sweep into the range 0 to 360 so the arc always runs counter-clockwise: start
		// 350 and end 10 give 20 degrees.
		double sweep = ((endAngle - startAngle) % 360 + 360) % 360;
		ArrayList<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		// Equal angles, or angles a whole turn apart, sweep 0 and are drawn as a full circle.
		appendArc(ops, center, radius, startAngle, sweep == 0 ? 360 : sweep, true);
		paintPath(renderer, ops);
	}
}
