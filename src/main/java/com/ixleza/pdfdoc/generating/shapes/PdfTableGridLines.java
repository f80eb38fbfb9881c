/*
 * Strokes a table's rule lines in one line width and colour. Each call builds its own path and
 * makes no surface calls when it gathers no lines. The row calls work from a placed row's top-left
 * location and height. The top and bottom calls each draw one horizontal rule. The per-row call
 * draws the rule under the row and, for GRID, the vertical separators between columns. render
 * strokes the table bounds as an outline for any style but NONE.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingSurface;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfPathOperation;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.ArrayList;

/**
 * The lines of a table for its border style: lines between rows (HORIZONTAL, GRID), between columns (GRID),
 * and the outline of the bounds (any style but NONE).
 */
class PdfTableGridLines {

	private final PdfTableColumnCollection columns;
	private final PdfTableBorderStyle style;
	private final PdfBounds bounds;
	private final PdfColor color;
	private final double width;

	public PdfTableGridLines(PdfTableColumnCollection columns, PdfTableBorderStyle style, PdfBounds bounds, PdfColor color,
			double width) {
		this.columns = columns;
		this.style = style;
		this.bounds = bounds;
		this.color = color;
		this.width = width;
	}

	/**
	 * True only for the styles that draw rules between rows.
	 */
	private boolean horizontal() {
		return style == PdfTableBorderStyle.HORIZONTAL || style == PdfTableBorderStyle.GRID;
	}

	private void strokeLines(PdfPageRenderer renderer, ArrayList<PdfPathOperation> ops) {
		// No path is begun for an empty list, so the NONE and OUTLINE styles cause no surface
		// calls in the row methods.
		if (ops.isEmpty()) {
			return;
		}
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addPath(ops);
		surface.stroke(new PdfLineStyle(width), color);
		surface.end();
	}

	private void addLine(ArrayList<PdfPathOperation> ops, double x1, double y1, double x2, double y2) {
		ops.add(PdfPathOperation.moveTo(x1, y1));
		ops.add(PdfPathOperation.lineTo(x2, y2));
	}

	public void drawTopGridLine(PdfPageRenderer renderer, TableRow row) {
		ArrayList<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		if (horizontal()) {
			double y = row.getLocation().getY();
			// Horizontal rules span the row width starting from the table's left edge, not from
			// the row's own X.
			addLine(ops, bounds.getLeft(), y, bounds.getLeft() + row.getWidth(), y);
		}
		strokeLines(renderer, ops);
	}

	public void drawRowHorizontalGridLines(PdfPageRenderer renderer, TableRow row) {
		ArrayList<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		// PDF y grows upward, so the row bottom is its top Y minus its height.
		double top = row.getLocation().getY(), bottom = top - row.getHeight();
		if (horizontal()) {
			addLine(ops, bounds.getLeft(), bottom, bounds.getLeft() + row.getWidth(), bottom);
		}
		if (style == PdfTableBorderStyle.GRID) {
			double x = bounds.getLeft();
			// Stops one short of the column count, so n columns get n-1 inner separators and the
			// outer edges are left to the outline; for example, widths 50, 30 and 20 from left 10
			// give lines at x 60 and 90.
			for (int i = 0; i < columns.size() - 1; i++) {
				x += columns.get(i).getWidth();
				addLine(ops, x, top, x, bottom);
			}
		}
		strokeLines(renderer, ops);
	}

	public void drawBottomGridLine(PdfPageRenderer renderer, TableRow row) {
		ArrayList<PdfPathOperation> ops = new ArrayList<PdfPathOperation>();
		if (horizontal()) {
			double y = row.getLocation().getY() - row.getHeight();
			addLine(ops, bounds.getLeft(), y, bounds.getLeft() + row.getWidth(), y);
		}
		strokeLines(renderer, ops);
	}

	/** Strokes the outline of the bounds. */
	public void render(PdfPageRenderer renderer) {
		if (style == PdfTableBorderStyle.NONE) {
			return;
		}
		PdfDrawingSurface surface = renderer.getDrawingSurface();
		surface.begin();
		surface.addRect(bounds);
		surface.stroke(new PdfLineStyle(width), color);
		surface.end();
	}
}
