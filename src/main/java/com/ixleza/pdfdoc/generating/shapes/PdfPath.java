/*
 * Collects path operations (move, line, cubic curve, close) in call order and paints them through
 * the base shape's path painting with the fill colour only. Line width 0 and no stroke colour are
 * set. The bounds scan every point of every operation, so curve control points can widen the box
 * beyond the drawn curve.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled path of lines and curves.
 */
public class PdfPath extends PdfBaseShape {

	private static final long serialVersionUID = 1L;
	private final ArrayList<PdfPathOperation> pathOperations = new ArrayList<PdfPathOperation>();

	public PdfPath(PdfColor fillColor) {
		super(fillColor, 0, null);
	}

	/**
	 * Returns the live list, so changes made through it change what is drawn.
	 */
	public final List<PdfPathOperation> getPathOperations() {
		return pathOperations;
	}

	public void moveTo(double x, double y) {
		pathOperations.add(PdfPathOperation.moveTo(x, y));
	}

	public void lineTo(double x, double y) {
		pathOperations.add(PdfPathOperation.lineTo(x, y));
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		pathOperations.add(PdfPathOperation.curveTo(new PdfPoint(x1, y1), new PdfPoint(x2, y2), new PdfPoint(x3, y3)));
	}

	public void close() {
		pathOperations.add(PdfPathOperation.close());
	}

	/** Gets the bounds of all points of the path, control points included. */
	public PdfBounds getBounds() {
		// Starts with an inverted box so the first point sets all four edges.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (PdfPathOperation op : pathOperations) {
			for (PdfPoint p : op.getPoints()) {
				minX = Math.min(minX, p.getX());
				minY = Math.min(minY, p.getY());
				maxX = Math.max(maxX, p.getX());
				maxY = Math.max(maxY, p.getY());
			}
		}
		// With no points at all, minX stays above maxX and the empty bounds are returned; for
		// example, points (1,2) and (4,6) give a box at 1,2 with width 3 and height 4.
		return minX > maxX ? PdfBounds.empty() : new PdfBounds(minX, minY, maxX - minX, maxY - minY);
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		paintPath(renderer, pathOperations);
	}
}
