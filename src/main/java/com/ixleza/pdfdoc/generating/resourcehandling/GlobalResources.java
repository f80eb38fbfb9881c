/*
 * Holds one manager per resource kind, fonts, images, templates and colour spaces, each created
 * with this object and never replaced, so each getter returns the same instance throughout.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateManager;

/**
 * The resources of a generated document, by kind; shapes name them, pages and templates refer to them.
 */
public class GlobalResources {

	private final PdfFontManager fonts = new PdfFontManager();
	private final PdfImageManager images = new PdfImageManager();
	private final PdfTemplateManager templates = new PdfTemplateManager();
	private final PdfColorSpaceManager colorSpaces = new PdfColorSpaceManager();

	/**
	 * Callers share these managers, so a change made through one caller's reference is seen by
	 * every other.
	 */
	public final PdfFontManager getFonts() {
		return fonts;
	}

	public final PdfImageManager getImages() {
		return images;
	}

	public final PdfTemplateManager getTemplates() {
		return templates;
	}

	public final PdfColorSpaceManager getColorSpaces() {
		return colorSpaces;
	}
}
