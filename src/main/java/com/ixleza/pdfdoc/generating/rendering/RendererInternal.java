package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PdfPage;

/**
 * What a page renderer hands the annotations it writes: the page being written and where its imported
 * resources come from.
 */
public class RendererInternal {

	/** Stands for the page being written. */
	public static class PageProxy {
		private final PdfPage page;

		public PageProxy(PdfPage page) {
			this.page = page;
		}

		public final PdfPage getPage() {
			return page;
		}
	}

	private final PageProxy proxy;
	private final ImportResourceInfo pageImportResourceInfo;

	public RendererInternal(PdfPage page, ImportResourceInfo pageImportResourceInfo) {
		this.proxy = new PageProxy(page);
		this.pageImportResourceInfo = pageImportResourceInfo;
	}

	public final PageProxy getProxy() {
		return proxy;
	}

	public final ImportResourceInfo getPageImportResourceInfo() {
		return pageImportResourceInfo;
	}
}
