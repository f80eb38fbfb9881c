package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.pdfdoc.generating.rendering.OriginalPageSourceInformation;
import com.ixleza.pdfdoc.midlevel.DocumentResources;

/**
 * Where the resources of imported content come from: the source document and the page or form whose
 * resource dictionary the content names. Empty for generated content.
 */
public class ImportResourceInfo {

	private OriginalPageSourceInformation pageSource;
	private DocumentResources resourceProvider;

	public final void setPageSource(OriginalPageSourceInformation pageSource) {
		this.pageSource = pageSource;
	}

	public final void setResourceProvider(DocumentResources resourceProvider) {
		this.resourceProvider = resourceProvider;
	}
}
