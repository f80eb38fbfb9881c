package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Base of the text shapes: a font (a global font resource name), size, alignment and location. The fill colour
 * is the text colour (black when none is given); rendering sets it before the text is drawn.
 */
public abstract class PdfBaseTextShape extends PdfBaseShape {

	private static final long serialVersionUID = 1L;
	private String fontName;
	private double fontSize;
	private PdfTextAlignment alignment = PdfTextAlignment.LEFT;
	private double horizontalScaling = 1.0;
	private int renderMode;
	private double wordSpacing;
	private PdfPoint location = PdfPoint.empty();

	/**
	 * @param horizontalScaling Width factor of the glyphs; 0 or less keeps 1
	 */
	protected PdfBaseTextShape(String fontName, double fontSize, PdfColor textColor, double horizontalScaling,
			PdfColor outlineColor) {
		super(textColor != null ? textColor : PdfColorFactory.fromGray(0), 1, outlineColor);
		this.fontName = fontName;
		this.fontSize = fontSize;
		if (horizontalScaling > 0) {
			this.horizontalScaling = horizontalScaling;
		}
	}

	protected PdfBaseTextShape(String fontName, double fontSize) {
		this(fontName, fontSize, null, 1.0, null);
	}

	protected PdfBaseTextShape(PdfBaseTextShape source) {
		source.copyBaseShapePropertiesTo(this, true);
		fontName = source.fontName;
		fontSize = source.fontSize;
		alignment = source.alignment;
		horizontalScaling = source.horizontalScaling;
		renderMode = source.renderMode;
		wordSpacing = source.wordSpacing;
		location = source.location;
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

	public final PdfTextAlignment getAlignment() {
		return alignment;
	}

	public final void setAlignment(PdfTextAlignment alignment) {
		this.alignment = alignment;
	}

	public final double getHorizontalScaling() {
		return horizontalScaling;
	}

	/** Gets the text rendering mode, as the PDF Tr operator numbers it (0 fills the glyphs). */
	public final int getRenderMode() {
		return renderMode;
	}

	public final void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public final double getWordSpacing() {
		return wordSpacing;
	}

	public final void setWordSpacing(double wordSpacing) {
		this.wordSpacing = wordSpacing;
	}

	public final PdfPoint getLocation() {
		return location;
	}

	public final void setLocation(PdfPoint location) {
		this.location = location;
	}

	/** Gets the global font resource of the name. */
	protected final PdfFontResource getFontResource(PdfPageRenderer renderer, String name) {
		PdfFontResource font = renderer.getGlobalResources().getFonts().get(name);
		if (font == null) {
			throw new PdfException("unknown font resource: " + name);
		}
		return font;
	}

	/** Gets where a text of the width starts, relative to the left of the available width, for the alignment. */
	protected final double getTextStartOffset(double textWidth, double availableWidth) {
		return alignment.startOffset(textWidth, availableWidth);
	}

	@Override
	public void render(PdfPageRenderer renderer) {
		renderer.gSave();
		renderer.applyFillColorToGraphics(getFillColor());
		drawShape(renderer);
		renderer.gRestore();
	}
}
