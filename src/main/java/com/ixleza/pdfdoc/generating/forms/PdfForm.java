package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.TextAppearanceRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The interactive form of a document.
 */
public class PdfForm {

	private PdfTextAppearance defaultAppearance;

	/** The text appearance of the fields that give none of their own, or null. */
	public final PdfTextAppearance getDefaultAppearance() {
		return defaultAppearance;
	}

	public final void setDefaultAppearance(PdfTextAppearance defaultAppearance) {
		this.defaultAppearance = defaultAppearance;
	}

	/**
	 * Reads a default appearance (DA) string into a text appearance. The font keeps the resource name the string
	 * gives it.
	 *
	 * @return the text appearance, or null when there is no string
	 */
	@AtalaInternal
	public static PdfTextAppearance dAStringToAPdfTextAppearance(PdfDocument doc, ImportResourceInfo importResourceInfo,
			String da) {
		if (da == null) {
			return null;
		}
		TextAppearanceRenderer renderer = new TextAppearanceRenderer(da);
		renderer.run(doc, doc == null ? null : doc.getXrefTable());
		GraphicsState gs = renderer.getGState();
		PdfTextAppearance appearance = new PdfTextAppearance(gs.getFontName(), gs.getFontSize());
		appearance.setCharacterSpacing(gs.getCharSpacing());
		appearance.setWordSpacing(gs.getWordSpacing());
		appearance.setHorizontalScaling(gs.getHorizontalScaling());
		appearance.setLeading(gs.getLeading());
		appearance.setRise(gs.getRise());
		appearance.setRenderMode(PdfTextRenderMode.fromMLTextRenderMode(gs.getRenderMode()));
		appearance.setFillColor(toColor(gs.getFillColor()));
		appearance.setStrokeColor(toColor(gs.getStrokeColor()));
		double[] m = gs.getCTM();
		appearance.setMatrix(new PdfTransform(m[0], m[1], m[2], m[3], m[4], m[5]));
		return appearance;
	}

	private static PdfColor toColor(double[] c) {
		switch (c.length) {
			case 1:
				return PdfColorFactory.fromGray(c[0]);
			case 3:
				return PdfColorFactory.fromRgb(c[0], c[1], c[2]);
			default:
				return new ResourceColor(null, "DeviceCMYK", c);
		}
	}
}
