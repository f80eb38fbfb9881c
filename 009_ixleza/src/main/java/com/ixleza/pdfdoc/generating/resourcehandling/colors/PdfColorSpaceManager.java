package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

/**
 * The document's colour space resources.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {

	public PdfColorSpaceManager() {
		super("CS");
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.COLOR_SPACES;
	}

	@Override
	protected boolean resourcesMatch(PdfColorSpaceResource first, PdfColorSpaceResource second) {
		return first.getColorSpaceHolder() == second.getColorSpaceHolder();
	}
}
