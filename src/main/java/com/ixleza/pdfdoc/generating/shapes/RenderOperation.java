package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * A laid out line of text: written at its baseline start in the current style of the operation list.
 */
class RenderOperation {

	private final String text;
	private final PdfPoint point;

	RenderOperation(String text, PdfPoint point) {
		this.text = text;
		this.point = point;
	}

	public String getText() {
		return text;
	}

	public void perform(PdfPageRenderer renderer, StyledOperationList list) {
		PdfTextStyle style = list.getCurrentStyle();
		renderer.applyFillColorToGraphics(style.getFontColor());
		PdfTextSurface surface = renderer.getTextSurface();
		surface.begin();
		surface.setFont(style.getFontName(), style.getFontSize(), surface.textIsUnicode(text));
		surface.setTextPoint(point);
		surface.writeText(text);
		surface.end();
	}
}
