/*
 * Gives the colour spaces of one content stream the local names CS1, CS2 and so on, in order of
 * first use. It hands out the holder stored in the global resource, so every stream using a space
 * shares that one holder.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceContext;

/**
 * The colour spaces one content stream uses.
 */
public class PdfLocalColorSpaceManager extends PdfLocalResourceManager<PdfColorSpaceHolder> {

	public PdfLocalColorSpaceManager(ResourceContext<PdfColorSpaceHolder> context) {
		super(context);
	}

	@Override
	protected PdfColorSpaceHolder makeMLPdfObjectForGlobalResource(String resourceId, GlobalResources resources) {
		// The base class checks hasResource before calling this, so get finds the resource here.
		return resources.getColorSpaces().get(resourceId).getColorSpaceHolder();
	}

	@Override
	protected boolean hasResource(String resourceId, GlobalResources resources) {
		return resources.getColorSpaces().contains(resourceId);
	}

	@Override
	protected String getPrefix() {
		return "CS";
	}
}
