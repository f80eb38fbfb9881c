package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;

/**
 * Metrics of a font in PDF glyph space units (1000 to the em): ascent above and descent (negative) below
 * the baseline, the leading between lines, and the advance of a text.
 */
public class PdfFontMetrics {

	private static final FontRenderContext CONTEXT = new FontRenderContext(new AffineTransform(), false, true);
	private final Font font;
	private final double ascent, descent, leading;

	/** @param font The font at size 1000 */
	PdfFontMetrics(Font font) {
		this.font = font;
		LineMetrics metrics = font.getLineMetrics("Xg", CONTEXT);
		ascent = metrics.getAscent();
		descent = -metrics.getDescent();
		leading = metrics.getLeading();
	}

	public double getAscent() {
		return ascent;
	}

	public double getDescent() {
		return descent;
	}

	public double getLeading() {
		return leading;
	}

	/** Gets the advance of the text at the font size as a point along the baseline. */
	public PdfPoint measureText(double fontSize, String text) {
		double width = text.isEmpty() ? 0 : font.getStringBounds(text, CONTEXT).getWidth();
		return new PdfPoint(width * fontSize / 1000, 0);
	}
}
