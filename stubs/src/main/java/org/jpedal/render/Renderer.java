package org.jpedal.render;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.image.BufferedImage;

import org.jpedal.objects.PdfGraphicsState;

/**
 * Stand-in for the product's rendering device (not rebuilt here): what the callers ask of it.
 */
public interface Renderer {

	/** drop what was drawn so the page is drawn again */
	void flush();

	/** take up the clip last set */
	void updateClip();

	/** clip to the state's clip, or the default clip if it has none */
	void drawClip(PdfGraphicsState gs, Shape defaultClip, boolean alwaysDraw);

	void setStrokeColor(Paint color);

	void setFillColor(Paint color);

	/** set the alpha of the fill (1) or stroke (2) and the blend mode */
	void setGraphicsState(int type, float alpha, int blendMode);

	boolean hasTransparency();

	/** draw an image placed by the state's transformation matrix; returns its number on the page */
	int drawImage(int page, BufferedImage image, PdfGraphicsState gs, boolean alreadyCached, String name, int previousUse);

	boolean isEnabled();

	void draw(Shape shape, PdfGraphicsState gs, int type, boolean isClip);

	void draw(Shape shape, PdfGraphicsState gs, int type);

	RenderType getRenderMode();
}
