package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.display.Highlighter;
import org.jpedal.objects.PageData;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.render.RenderType;
import org.jpedal.render.Renderer;

/**
 * Stand-in for the product's page display (not rebuilt here): a panel that paints the current page, drawn by
 * PDFBox at the current scaling, with the highlighted areas over it. As a renderer it draws onto that page.
 */
public abstract class PageDisplay extends JPanel implements Renderer {

	protected static final int INSET = 10;

	protected PDDocument document;

	protected int pageNumber = 1;

	protected float scaling = 1f;

	protected final Highlighter highlighter = new Highlighter();

	private BufferedImage pageImage;

	/** open a PDF given by file path for display */
	public abstract void openFile(String location);

	public abstract PageData getPageData();

	public int getInsetY() {
		return INSET;
	}

	@Override
	public void flush() {
		pageImage = null;
	}

	private Shape clip;

	private Paint fillColor = Color.BLACK;

	private int imageCount;

	/** the page image with its graphics in PDF space (y up from the page bottom), clipped; null if none */
	private Graphics2D pageGraphics() {
		if (pageImage == null) {
			return null;
		}
		Graphics2D g2 = pageImage.createGraphics();
		AffineTransform toImage = new AffineTransform(scaling, 0, 0, -scaling, 0, pageImage.getHeight());
		g2.transform(toImage);
		if (clip != null) {
			g2.clip(clip);
		}
		return g2;
	}

	/** the clip is taken up by each drawing call */
	@Override
	public void updateClip() {
	}

	@Override
	public void drawClip(PdfGraphicsState gs, Shape defaultClip, boolean alwaysDraw) {
		clip = gs.getClip() != null ? gs.getClip() : defaultClip;
	}

	/** strokes are not drawn: the shapes are filled */
	@Override
	public void setStrokeColor(Paint color) {
	}

	@Override
	public void setFillColor(Paint color) {
		fillColor = color;
	}

	/** alpha and blending are PDFBox's when it draws the page */
	@Override
	public void setGraphicsState(int type, float alpha, int blendMode) {
	}

	@Override
	public boolean hasTransparency() {
		return false;
	}

	@Override
	public int drawImage(int page, BufferedImage image, PdfGraphicsState gs, boolean alreadyCached, String name, int previousUse) {
		Graphics2D g2 = pageGraphics();
		if (g2 != null) {
			float[][] m = gs.CTM;
			AffineTransform place = new AffineTransform(m[0][0], m[0][1], m[1][0], m[1][1], m[2][0], m[2][1]);
			place.scale(1.0 / image.getWidth(), -1.0 / image.getHeight());
			place.translate(0, -image.getHeight());
			g2.drawImage(image, place, null);
			g2.dispose();
		}
		return imageCount++;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void draw(Shape shape, PdfGraphicsState gs, int type, boolean isClip) {
		draw(shape, gs, type);
	}

	@Override
	public void draw(Shape shape, PdfGraphicsState gs, int type) {
		Graphics2D g2 = pageGraphics();
		if (g2 != null) {
			g2.setPaint(gs.getNonstrokeColor() != null ? gs.getNonstrokeColor() : fillColor);
			g2.fill(shape);
			g2.dispose();
		}
	}

	@Override
	public RenderType getRenderMode() {
		return RenderType.DISPLAY;
	}

	@Override
	public Dimension getPreferredSize() {
		if (document == null || pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
			return new Dimension(2 * INSET, 2 * INSET);
		}
		PageData data = getPageData();
		return new Dimension((int) (data.getWidth(pageNumber) * scaling) + 2 * INSET,
				(int) (data.getHeight(pageNumber) * scaling) + 2 * INSET);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (document == null || pageNumber < 1 || pageNumber > document.getNumberOfPages()) {
			return;
		}
		if (pageImage == null) {
			try {
				pageImage = new PDFRenderer(document).renderImage(pageNumber - 1, scaling);
			} catch (IOException e) {
				return;
			}
		}
		g.drawImage(pageImage, INSET, INSET, null);

		float pageHeight = getPageData().getHeight(pageNumber);
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(new Color(255, 200, 0, 100));
		for (int[] area : highlighter.getHighlights(pageNumber)) {
			g2.fillRect(INSET + (int) (area[0] * scaling), INSET + (int) ((pageHeight - area[1] - area[3]) * scaling),
					(int) (area[2] * scaling), (int) (area[3] * scaling));
		}
	}
}
