/*
 * Holds the look of a text run, with defaults of size 12, black fill, no outline colour, scale 1,
 * render mode 0 and no word space. The copy constructor takes over each field, sharing the colour
 * objects by reference, so a style can be varied without touching its source. The font name is
 * fixed after construction. Scale, render mode and word space have setters here but no getters.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;

import java.io.Serializable;

/**
 * How a run of text looks: font (a global font resource name), size, colours, scaling, mode and word space.
 */
public class PdfTextStyle implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fontName;
	private double fontSize = 12;
	/**
	 * Black is the colour RenderOperation applies as the graphics fill when no other colour has
	 * been set.
	 */
	private PdfColor fontColor = PdfColorFactory.fromGray(0);
	private PdfColor outlineColor;
	private double horizontalScale = 1.0;
	/**
	 * 0 is the PDF text render mode that fills the glyphs.
	 */
	private int textRenderMode;
	private double wordSpace;

	public PdfTextStyle(String fontName) {
		this.fontName = fontName;
	}

	public PdfTextStyle(PdfTextStyle source) {
		fontName = source.fontName;
		fontSize = source.fontSize;
		fontColor = source.fontColor;
		outlineColor = source.outlineColor;
		horizontalScale = source.horizontalScale;
		textRenderMode = source.textRenderMode;
		wordSpace = source.wordSpace;
	}

	public final String getFontName() {
		return fontName;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public final PdfColor getFontColor() {
		return fontColor;
	}

	public final void setFontColor(PdfColor fontColor) {
		this.fontColor = fontColor;
	}

	public final PdfColor getOutlineColor() {
		return outlineColor;
	}

	public final void setOutlineColor(PdfColor outlineColor) {
		this.outlineColor = outlineColor;
	}

	public final void setHorizontalScale(double horizontalScale) {
		this.horizontalScale = horizontalScale;
	}

	public final void setTextRenderMode(int textRenderMode) {
		this.textRenderMode = textRenderMode;
	}

	public final void setWordSpace(double wordSpace) {
		this.wordSpace = wordSpace;
	}
}
