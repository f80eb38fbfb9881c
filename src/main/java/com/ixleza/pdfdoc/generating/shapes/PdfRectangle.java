/*
 * Fills a rectangle with its fill colour, using the non-zero winding rule, in one begin, addRect,
 * fill, end sequence on the drawing surface.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A filled rectangle.
 */
public class PdfRectangle extends PdfBaseShape {

	private static final long serialVersionUID = 1L;
	private final PdfBounds bounds;

	public PdfRectangle(PdfBounds bounds, PdfColor fillColor) {
		super(fillColor, 0, null);
		this.bounds = new PdfBounds(bounds);
	}

	public final PdfBounds getBounds() {
		return bounds;
	}

	@Override
	protected void drawShape(PdfPageRenderer renderer) {
		renderer.getDrawingSurface().begin();
		renderer.getDrawingSurface().addRect(bounds);
		// The fill passes the shape's fill colour directly to the surface rather than through the
		// graphics fill colour.
		renderer.getDrawingSurface().fill(PdfFillMethod.NON_ZERO_WINDING, getFillColor());
		renderer.getDrawingSurface().end();
	}
}
