package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceRenderer;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.io.Serializable;

/**
 * The appearance of text: font, size, text state, colours and matrix, as a default appearance (DA) string
 * gives them. A text state value that equals its PDF default is left out of the string.
 */
public class PdfTextAppearance implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fontName;
	private double fontSize;
	private double characterSpacing;
	private double wordSpacing;
	private double horizontalScaling = 100;
	private double leading;
	private double rise;
	private PdfTextRenderMode renderMode = PdfTextRenderMode.FILL;
	private PdfColor strokeColor;
	private PdfColor fillColor;
	private PdfTransform matrix = PdfTransform.identity();

	public PdfTextAppearance(String fontName, double fontSize) {
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	public final String getFontName() {
		return fontName;
	}

	public final void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public final double getFontSize() {
		return fontSize;
	}

	public final void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public final double getCharacterSpacing() {
		return characterSpacing;
	}

	public final void setCharacterSpacing(double characterSpacing) {
		this.characterSpacing = characterSpacing;
	}

	public final boolean isCharacterSpacingDefault() {
		return characterSpacing == 0;
	}

	public final double getWordSpacing() {
		return wordSpacing;
	}

	public final void setWordSpacing(double wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	public final boolean isWordSpacingDefault() {
		return wordSpacing == 0;
	}

	/** Horizontal scaling in percent. */
	public final double getHorizontalScaling() {
		return horizontalScaling;
	}

	public final void setHorizontalScaling(double horizontalScaling) {
		this.horizontalScaling = horizontalScaling;
	}

	public final boolean isHorizontalScalingDefault() {
		return horizontalScaling == 100;
	}

	public final double getLeading() {
		return leading;
	}

	public final void setLeading(double leading) {
		this.leading = leading;
	}

	public final boolean isLeadingDefault() {
		return leading == 0;
	}

	public final double getRise() {
		return rise;
	}

	public final void setRise(double rise) {
		this.rise = rise;
	}

	public final boolean isRiseDefault() {
		return rise == 0;
	}

	public final PdfTextRenderMode getRenderMode() {
		return renderMode;
	}

	public final void setRenderMode(PdfTextRenderMode renderMode) {
		this.renderMode = renderMode;
	}

	public final boolean isRenderModeDefault() {
		return renderMode == PdfTextRenderMode.FILL;
	}

	/** The stroke colour, or null to leave the stroke colour as it is. */
	public final PdfColor getStrokeColor() {
		return strokeColor;
	}

	public final void setStrokeColor(PdfColor strokeColor) {
		this.strokeColor = strokeColor;
	}

	public final boolean needsStrokeColor() {
		return strokeColor != null;
	}

	/** The fill colour, or null to leave the fill colour as it is. */
	public final PdfColor getFillColor() {
		return fillColor;
	}

	public final void setFillColor(PdfColor fillColor) {
		this.fillColor = fillColor;
	}

	public final boolean needsFillColor() {
		return fillColor != null;
	}

	public final PdfTransform getMatrix() {
		return matrix;
	}

	public final void setMatrix(PdfTransform matrix) {
		this.matrix = matrix;
	}

	/**
	 * The default appearance string of this appearance, with the font named by the given resource name.
	 */
	public String toDAString(String fontResourceName) {
		return TextAppearanceRenderer.toDAString(this, name -> fontResourceName);
	}
}
