package com.fenrevia.pdf.color.shading;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

import org.jpedal.color.ColorSpace2;
import org.jpedal.color.CustomPaint;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.raw.FormDictionary;

/**
 * Stand-in for the PDF renderer's shading paint (sh), which is not rebuilt here: it computes no gradient and
 * paints every shading flat in the current colour of its colour space (black for a new space), inverted when asked.
 */
public class ShadedPaint implements CustomPaint {

	private final Color color;

	public ShadedPaint(FormDictionary shading, boolean inverted, ColorSpace2 colorSpace, ObjectReader reader,
			float[][] matrix, boolean isPrinting, float[][] shadingMatrix, boolean antiAlias) {
		Color c = (Color) colorSpace.getColor();
		color = inverted ? new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue()) : c;
	}

	@Override
	public void setRenderingType(int type) {
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform,
			RenderingHints hints) {
		return color.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency() {
		return color.getTransparency();
	}
}
