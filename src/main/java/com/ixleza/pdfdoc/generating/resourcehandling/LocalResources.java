/*
 * Gathers the four local resource managers of one content stream (fonts, images, templates and
 * colour spaces) and links each to the document-wide object map of its kind. Each manager gets its
 * own ResourceContext. The context's local objects belong to this stream alone, while its document
 * objects are the per-kind map taken from documentResourceMap. So an object made for a global name
 * while one page renders is reused by every later page or template built from the same map.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfLocalColorSpaceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfLocalFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfLocalImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.FormHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfLocalTemplateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The resources one content stream (a page's or a template's) uses, under their local names. The document
 * resource map, shared by all content streams of a document, keeps the objects made for each global resource.
 */
public class LocalResources {

	/**
	 * Keyed by resource kind, this holds the same map instances the managers' contexts write into,
	 * so passing it to another LocalResources shares the objects already made.
	 */
	private final Map<PdfResourceClass, Map<String, Object>> documentResourceMap;
	private final ImportResourceInfo importResourceInfo;
	private final PdfLocalFontManager fonts;
	private final PdfLocalImageManager images;
	private final PdfLocalTemplateManager templates;
	private final PdfLocalColorSpaceManager colorSpaces;

	public LocalResources(Map<PdfResourceClass, Map<String, Object>> documentResourceMap, ImportResourceInfo importResourceInfo) {
		this.documentResourceMap = documentResourceMap;
		this.importResourceInfo = importResourceInfo;
		fonts = new PdfLocalFontManager(new ResourceContext<PdfFontResource>(documentObjects(PdfResourceClass.FONTS)));
		images = new PdfLocalImageManager(new ResourceContext<PdfImageHolder>(documentObjects(PdfResourceClass.IMAGES)));
		templates = new PdfLocalTemplateManager(new ResourceContext<FormHolder>(documentObjects(PdfResourceClass.TEMPLATES)));
		colorSpaces = new PdfLocalColorSpaceManager(
				new ResourceContext<PdfColorSpaceHolder>(documentObjects(PdfResourceClass.COLOR_SPACES)));
	}

	/** Makes the resources of a content stream of a new document. */
	public LocalResources() {
		// A fresh map and fresh import info, so these resources share nothing with any other
		// content stream.
		this(new HashMap<PdfResourceClass, Map<String, Object>>(), new ImportResourceInfo());
	}

	/**
	 * Creates and stores the map of a kind on first request, so later callers with the same
	 * document map get that same instance rather than a separate empty one.
	 */
	private Map<String, Object> documentObjects(PdfResourceClass prc) {
		Map<String, Object> objects = documentResourceMap.get(prc);
		if (objects == null) {
			objects = new HashMap<String, Object>();
			documentResourceMap.put(prc, objects);
		}
		return objects;
	}

	public final Map<PdfResourceClass, Map<String, Object>> getDocumentResourceMap() {
		return documentResourceMap;
	}

	public final ImportResourceInfo getImportResourceInfo() {
		return importResourceInfo;
	}

	public final PdfLocalFontManager getFonts() {
		return fonts;
	}

	public final PdfLocalImageManager getImages() {
		return images;
	}

	public final PdfLocalTemplateManager getTemplates() {
		return templates;
	}

	public final PdfLocalColorSpaceManager getColorSpaces() {
		return colorSpaces;
	}
}
