package org.jpedal;

import java.io.InputStream;

import org.jpedal.display.Display;
import org.jpedal.display.Highlighter;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PageText;
import org.jpedal.io.ImageStore;
import org.jpedal.objects.PageData;
import org.jpedal.render.Renderer;

/**
 * Stand-in for the product's PDF decoding engine (not rebuilt here): the calls the examples and the viewer
 * make on a decoder. {@link PdfDecoder} answers them through Apache PDFBox.
 */
public interface PageModel {

	void setExtractionMode(int mode);

	void setExtractionMode(int mode, float scaling);

	void setRenderPage(boolean renderPage);

	void openPdfFile(String path) throws PdfException;

	void openPdfFile(String path, String password) throws PdfException;

	void openPdfArray(byte[] data) throws PdfException;

	void openPdfArray(byte[] data, String password) throws PdfException;

	void openPdfStream(InputStream stream, boolean keepOpen) throws PdfException;

	void openPdfStream(InputStream stream, boolean keepOpen, String password) throws PdfException;

	boolean isEncrypted();

	boolean isPasswordSupplied();

	boolean isFileViewable();

	boolean isOpen();

	int getPageCount();

	boolean isPageAvailable(int page);

	void decodePage(int page) throws PdfException;

	/** the last decoded page: its images and the page sizes of the document */
	PageData getPageData();

	/** the images of the last decoded page, by name */
	ImageStore getImageStore();

	void flushObjectValues(boolean reset);

	void closePdfFile();

	int getPageNumber();

	int getDisplayMode();

	Display getDisplay();

	Display getDisplayOptions();

	Display getPages();

	Renderer getRenderer();

	Highlighter getHighlighter();

	void setPageParameters(float scaling, int page);

	void updateDisplay(int page);

	void requestFocus();

	/** the page's text with the box of each character, for search */
	PageText getPageText(int page) throws PdfException;
}
