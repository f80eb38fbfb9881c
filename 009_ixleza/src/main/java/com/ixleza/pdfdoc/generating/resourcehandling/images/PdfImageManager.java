package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The document's image resources.
 */
public class PdfImageManager extends PdfResourceManager<PdfImageResource> {

	public PdfImageManager() {
		super("Im");
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.IMAGES;
	}

	@Override
	protected boolean resourcesMatch(PdfImageResource first, PdfImageResource second) {
		return first == second;
	}
}
