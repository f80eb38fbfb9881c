package com.ixleza.pdfdoc.generating;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * A page of a generated document: the shapes drawn on it, and for an imported page where its resources come from.
 */
public class PdfGeneratedPage extends BasePage {

	private final PdfDrawingList drawingList = new PdfDrawingList();
	private final ImportResourceInfo importResourceInfo = new ImportResourceInfo();

	public PdfGeneratedPage(PdfBounds mediaBox) {
		super(mediaBox);
	}

	public final PdfDrawingList getDrawingList() {
		return drawingList;
	}

	public final ImportResourceInfo getImportResourceInfo() {
		return importResourceInfo;
	}
}
