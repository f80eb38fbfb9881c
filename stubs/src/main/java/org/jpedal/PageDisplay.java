package org.jpedal;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.display.Highlighter;
import org.jpedal.objects.PageData;
import org.jpedal.render.Renderer;

/**
 * Stand-in for the product's page display (not rebuilt here): a panel that paints the current page, drawn by
 * PDFBox at the current scaling, with the highlighted areas over it.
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
