/*
 * Opens a PDF through PDFBox's Loader from a path, byte array or stream, closing any earlier
 * document first and building a PageData over the new one. decodePage rejects pages outside
 * 1..page count, empties the image store, rebuilds the page data and runs a fresh inner graphics
 * engine over the page. For each image drawn, that engine records a name Im<page>_<n>, with n
 * restarting at 0 on every decode, the translation and scale of the current transformation matrix,
 * and the pixels. getPageText gives each character an integer box whose y is the crop-box height
 * minus PDFBox's top-down y, and puts a newline with a null box between strings. getOutlineAsXML
 * recurses through the outline, adding a 1-based page attribute only where a destination page is
 * found.
 */
package org.jpedal;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDFGraphicsStreamEngine;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;
import org.jpedal.display.Display;
import org.jpedal.display.DisplayOption;
import org.jpedal.display.Highlighter;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PageText;
import org.jpedal.io.ImageStore;
import org.jpedal.objects.PageData;
import org.jpedal.render.Renderer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the product's PDF decoding engine (not rebuilt here): Apache PDFBox opens the document, lists
 * each decoded page's images with their placement and pixels, draws pages for display, gives the text
 * positions for search and the outline as a DOM document.
 */
public class PdfDecoder extends PageDisplay implements PageModel, Display {

	private final EnumSet<DisplayOption> displayOptions = EnumSet.noneOf(DisplayOption.class);

	private final ImageStore imageStore = new ImageStore();

	private PageData pageData;

	private boolean passwordSupplied;

	private int extractionMode;

	private float extractionScaling = 1f;

	private boolean renderPage;

	public PdfDecoder(boolean renderPage) {
		this.renderPage = renderPage;
	}

	@Override
	public void setExtractionMode(int mode) {
		extractionMode = mode;
	}

	@Override
	public void setExtractionMode(int mode, float scaling) {
		extractionMode = mode;
		extractionScaling = scaling;
	}

	@Override
	public void setRenderPage(boolean renderPage) {
		this.renderPage = renderPage;
	}

	private interface Opener {
		PDDocument open() throws IOException;
	}

	private void open(Opener opener, String password) throws PdfException {
		closePdfFile();
		try {
			document = opener.open();
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
		passwordSupplied = password != null;
		pageData = new PageData(document);
		pageNumber = 1;
	}

	@Override
	public void openPdfFile(String path) throws PdfException {
		open(() -> Loader.loadPDF(new File(path)), null);
	}

	@Override
	public void openPdfFile(String path, String password) throws PdfException {
		open(() -> Loader.loadPDF(new File(path), password), password);
	}

	@Override
	public void openPdfArray(byte[] data) throws PdfException {
		open(() -> Loader.loadPDF(data), null);
	}

	@Override
	public void openPdfArray(byte[] data, String password) throws PdfException {
		open(() -> Loader.loadPDF(data, password), password);
	}

	@Override
	public void openPdfStream(InputStream stream, boolean keepOpen) throws PdfException {
		open(() -> Loader.loadPDF(new RandomAccessReadBuffer(stream)), null);
	}

	@Override
	public void openPdfStream(InputStream stream, boolean keepOpen, String password) throws PdfException {
		open(() -> Loader.loadPDF(new RandomAccessReadBuffer(stream), password), password);
	}

	@Override
	public void openFile(String location) {
		try {
			openPdfFile(location);
			decodePage(1);
		} catch (PdfException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isEncrypted() {
		return document != null && document.isEncrypted();
	}

	@Override
	public boolean isPasswordSupplied() {
		return passwordSupplied;
	}

	@Override
	public boolean isFileViewable() {
		return document != null && document.getCurrentAccessPermission().canExtractContent();
	}

	@Override
	public boolean isOpen() {
		return document != null;
	}

	@Override
	public int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	@Override
	public boolean isPageAvailable(int page) {
		return page >= 1 && page <= getPageCount();
	}

	/** make the page current and list its images (name, placement, pixels) in the page data and image store */
	@Override
	public void decodePage(int page) throws PdfException {
		if (!isPageAvailable(page)) {
			throw new PdfException("page " + page + " not in document");
		}
		flushObjectValues(true);
		pageNumber = page;
		try {
			new ImageCollector(document.getPage(page - 1)).processPage(document.getPage(page - 1));
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
		flush();
		repaint();
	}

	@Override
	public PageData getPageData() {
		return pageData;
	}

	@Override
	public ImageStore getImageStore() {
		return imageStore;
	}

	@Override
	public void flushObjectValues(boolean reset) {
		imageStore.flush();
		if (document != null) {
			pageData = new PageData(document);
		}
	}

	@Override
	public void closePdfFile() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			document = null;
		}
		flush();
		highlighter.clear();
	}

	@Override
	public int getPageNumber() {
		return pageNumber;
	}

	/** single page display only */
	@Override
	public int getDisplayMode() {
		return 1;
	}

	@Override
	public Display getDisplay() {
		return this;
	}

	@Override
	public Display getDisplayOptions() {
		return this;
	}

	@Override
	public Display getPages() {
		return this;
	}

	@Override
	public boolean isEnabled(DisplayOption option) {
		return displayOptions.contains(option);
	}

	@Override
	public void refreshDisplay() {
		flush();
		revalidate();
		repaint();
	}

	@Override
	public Renderer getRenderer() {
		return this;
	}

	@Override
	public Highlighter getHighlighter() {
		return highlighter;
	}

	@Override
	public void setPageParameters(float scaling, int page) {
		this.scaling = scaling;
		if (isPageAvailable(page)) {
			pageNumber = page;
		}
		refreshDisplay();
	}

	@Override
	public void updateDisplay(int page) {
		refreshDisplay();
	}

	/** the page's text, one line of text per line break, with the box of each character */
	@Override
	public PageText getPageText(int page) throws PdfException {
		final StringBuilder text = new StringBuilder();
		final List<int[]> boxes = new ArrayList<>();
		final float height = pageData.getHeight(page);
		PDFTextStripper stripper = new PDFTextStripper() {
			@Override
			protected void writeString(String string, List<TextPosition> positions) {
				if (text.length() > 0) {
					text.append('\n');
					boxes.add(null);
				}
				for (TextPosition p : positions) {
					for (int c = 0; c < p.getUnicode().length(); c++) {
						text.append(p.getUnicode().charAt(c));
						boxes.add(new int[]{(int) p.getXDirAdj(), (int) (height - p.getYDirAdj()),
								Math.max(1, Math.round(p.getWidthDirAdj())), Math.max(1, Math.round(p.getHeightDir()))});
					}
				}
			}
		};
		stripper.setSortByPosition(true);
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		try {
			stripper.getText(document);
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
		return new PageText(text.toString(), boxes);
	}

	/** the outline as a DOM document: a root element holding one title element per entry, nested as in the PDF */
	public Document getOutlineAsXML() {
		try {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = xml.createElement("PDFOutline");
			xml.appendChild(root);
			if (document != null && document.getDocumentCatalog().getDocumentOutline() != null) {
				addOutline(xml, root, document.getDocumentCatalog().getDocumentOutline());
			}
			return xml;
		} catch (ParserConfigurationException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addOutline(Document xml, Node parent, PDOutlineNode node) throws IOException {
		for (PDOutlineItem item : node.children()) {
			Element title = xml.createElement("title");
			title.setAttribute("title", item.getTitle());
			PDPage page = item.findDestinationPage(document);
			if (page != null) {
				title.setAttribute("page", String.valueOf(document.getPages().indexOf(page) + 1));
			}
			parent.appendChild(title);
			addOutline(xml, title, item);
		}
	}

	/** lists the images a page draws, placed by the current transformation matrix */
	private class ImageCollector extends PDFGraphicsStreamEngine {

		private int count;

		ImageCollector(PDPage page) {
			super(page);
		}

		@Override
		public void drawImage(PDImage image) throws IOException {
			Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
			String name = "Im" + pageNumber + '_' + count++;
			pageData.addImage(name, ctm.getTranslateX(), ctm.getTranslateY(), ctm.getScalingFactorX(), ctm.getScalingFactorY());
			imageStore.saveImage(name, image.getImage());
		}

		@Override
		public void appendRectangle(Point2D p0, Point2D p1, Point2D p2, Point2D p3) {
		}

		@Override
		public void clip(int windingRule) {
		}

		@Override
		public void moveTo(float x, float y) {
		}

		@Override
		public void lineTo(float x, float y) {
		}

		@Override
		public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		}

		@Override
		public Point2D getCurrentPoint() {
			return new Point2D.Float();
		}

		@Override
		public void closePath() {
		}

		@Override
		public void endPath() {
		}

		@Override
		public void strokePath() {
		}

		@Override
		public void fillPath(int windingRule) {
		}

		@Override
		public void fillAndStrokePath(int windingRule) {
		}

		@Override
		public void shadingFill(COSName shadingName) {
		}
	}
}
