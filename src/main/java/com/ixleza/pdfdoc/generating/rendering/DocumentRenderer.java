package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.Collection;

import javax.swing.event.EventListenerList;

/**
 * Base class for all document renderers. Walks the pages of a generated PDF document, fires progress events and
 * calls low-level hooks that subclasses can override. Each page is drawn through a PdfPageRenderer created by
 * {@link #makePageRenderer(PdfGeneratedDocument, BasePage)}.
 */
public abstract class DocumentRenderer {

	private EventListenerList listeners = new EventListenerList();
	private boolean errorOccurred;

	private int pageIndex = 0, pageCount = 0;

	/**
	 * Fires document progress events.
	 * @param evt Event
	 */
	protected void fireDocumentProgress(RenderProgressEvent evt) {
		Object[] vListeners = listeners.getListenerList();
		for (int i = vListeners.length - 2; i >= 0; i -= 2) {
			if (vListeners[i] == RenderProgressEventListener.class) {
				((RenderProgressEventListener) vListeners[i + 1]).renderProgressOccurred(evt);
			}
		}
	}

	/**
	 * Adds a progress listener.
	 * @param listener Listener to add
	 */
	public final void addDocumentProgressListener(RenderProgressEventListener listener) {
		listeners.add(RenderProgressEventListener.class, listener);
	}

	/**
	 * Removes a progress listener.
	 * @param listener Listener to remove
	 */
	public final void removeDocumentProgressListener(RenderProgressEventListener listener) {
		listeners.remove(RenderProgressEventListener.class, listener);
	}

	/**
	 * Accessor to set/retrieve whether an error has occurred
	 * @return Has an error occurred?
	 */
	protected final boolean getErrorOccurred() {
		return errorOccurred;
	}

	/**
	 * Accessor to set/retrieve whether an error has occurred
	 * @param errorOccurred Has an error occurred?
	 */
	protected final void setErrorOccurred(boolean errorOccurred) {
		this.errorOccurred = errorOccurred;
	}

	private void beginDocument(PdfGeneratedDocument doc) {
		setErrorOccurred(false);
		fireDocumentProgress(new RenderProgressEvent(this, pageIndex, pageCount, messages[4]));
		llBeginDoc(doc);
	}

	/**
	 * Low level event for beginning PDF document creation hook.
	 * @param d Destination document
	 */
	protected void llBeginDoc(PdfGeneratedDocument d) {
	}

	private void endDocument(PdfGeneratedDocument doc) {
		fireDocumentProgress(new RenderProgressEvent(this, pageCount, pageCount, messages[1]));
		llEndDoc(doc);
	}

	/**
	 * Low level event for completing PDF document creation hook.
	 * @param d Source document
	 */
	protected void llEndDoc(PdfGeneratedDocument d) {
	}

	/**
	 * Renders all pages of the passed-in document.
	 * @param doc Doc to render
	 */
	public void render(PdfGeneratedDocument doc) {
		render(doc, doc.getPages());
	}

	/**
	 * Renders the given pages of the passed-in document. If rendering a page fails, sets the errorOccurred bit
	 * and rethrows the exception.
	 * @param doc Doc to render
	 * @param pages Pages to render
	 */
	public void render(PdfGeneratedDocument doc, Collection<BasePage> pages) {
		pageCount = pages.size();
		pageIndex = 0;
		if (pageCount == 0) {
			setErrorOccurred(false);
			fireDocumentProgress(new RenderProgressEvent(this, 1, 1, messages[0]));
			return;
		}

		beginDocument(doc);
		try {
			for (BasePage p : pages) {
				renderPage(doc, p);
				pageIndex++;
			}
		} catch (RuntimeException ex) {
			setErrorOccurred(true);
			throw ex;
		} finally {
			endDocument(doc);
		}
	}

	private void renderPage(PdfGeneratedDocument doc, BasePage p) {
		startPage(doc, p);
		// render the page
		PdfPageRenderer renderer = makePageRenderer(doc, p);
		generatePage(doc, p, renderer);
		finishPage(doc, p);
	}

	// Fires the end page event with the details of the page and calls the end-page hook.
	private void finishPage(PdfGeneratedDocument doc, BasePage p) {
		fireDocumentProgress(new RenderProgressEvent(this, pageIndex, pageCount, messages[5] + pageIndex + messages[6]));
		llEndPage(doc, p);
	}

	/**
	 * Hook for rendering the end-page process
	 * @param doc Doc
	 * @param p Page
	 */
	protected void llEndPage(PdfGeneratedDocument doc, BasePage p) {
	}

	private void startPage(PdfGeneratedDocument doc, BasePage currentPage) {
		int pageNumber = doc.getPages().indexOf(currentPage);
		fireDocumentProgress(new RenderProgressEvent(this, pageNumber, doc.getPages().size(), messages[2]
				+ pageNumber + messages[3]));
		llBeginPage(doc, currentPage);
	}

	/**
	 * Hook for rendering the start-page process
	 * @param doc Doc
	 * @param p Page
	 */
	protected void llBeginPage(PdfGeneratedDocument doc, BasePage p) {
	}

	/**
	 * Draws the objects of the page by delegating to the llGenerate hook.
	 * @param doc Doc
	 * @param p Page
	 * @param renderer Renderer
	 */
	private void generatePage(PdfGeneratedDocument doc, BasePage p, PdfPageRenderer renderer) {
		llGenerate(doc, p, renderer);
	}

	/**
	 * Takes in a document and a current page and builds and returns a PageRenderer for that page.
	 * @param doc Doc
	 * @param currentPage Page
	 * @return New renderer
	 */
	protected abstract PdfPageRenderer makePageRenderer(PdfGeneratedDocument doc, BasePage currentPage);

	/**
	 * Protected hook for generating each page. No-op as implementation.
	 * @param doc Doc to render
	 * @param currentPage Page
	 * @param renderer Renderer
	 */
	protected void llGenerate(PdfGeneratedDocument doc, BasePage currentPage, PdfPageRenderer renderer) {
	}

	private static final String[] messages = new String[] { "", //0
			"", //1
			"", //2
			"", //3
			"", //4
			"", //5
			"" //6
	};
}
