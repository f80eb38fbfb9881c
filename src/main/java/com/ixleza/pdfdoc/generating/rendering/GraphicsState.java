package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * What ContentPageRenderer knows of the content stream's graphics state, so it writes only the operators
 * that change something. Starts as PDF starts a page: black, default line style, identity CTM.
 */
public class GraphicsState {

	private ResourceColor fillColor;
	private ResourceColor strokeColor;
	private String localFontName;
	private PdfLineStyle lineStyle;
	private PdfTransform ctm;

	public GraphicsState() {
		fillColor = (ResourceColor) PdfColorFactory.fromGray(0);
		strokeColor = (ResourceColor) PdfColorFactory.fromGray(0);
		lineStyle = PdfLineStyle.getDefault();
		ctm = PdfTransform.identity();
	}

	public GraphicsState(GraphicsState source) {
		fillColor = source.fillColor;
		strokeColor = source.strokeColor;
		localFontName = source.localFontName;
		lineStyle = new PdfLineStyle(source.lineStyle);
		ctm = new PdfTransform(source.ctm);
	}

	public final ResourceColor getFillColor() {
		return fillColor;
	}

	public final void setFillColor(ResourceColor fillColor) {
		this.fillColor = fillColor;
	}

	public final ResourceColor getStrokeColor() {
		return strokeColor;
	}

	public final void setStrokeColor(ResourceColor strokeColor) {
		this.strokeColor = strokeColor;
	}

	/** Gets the local resource name of the font last selected, or null. */
	public final String getLocalFontName() {
		return localFontName;
	}

	public final void setLocalFontName(String localFontName) {
		this.localFontName = localFontName;
	}

	/** Gets the line style in force; it is changed in place. */
	public final PdfLineStyle getLineStyle() {
		return lineStyle;
	}

	/** Gets the current transformation matrix; it is changed in place. */
	public final PdfTransform getCTM() {
		return ctm;
	}
}
