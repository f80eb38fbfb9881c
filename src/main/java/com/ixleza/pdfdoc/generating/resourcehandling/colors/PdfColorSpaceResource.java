/*
 * Wraps a colour space holder as a global resource. The holder may not be null, and its identity
 * is what PdfColorSpaceManager compares to tell two resources apart.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

/**
 * A colour space resource, such as an ICC based space.
 */
public class PdfColorSpaceResource extends PdfResource {

	private final PdfColorSpaceHolder colorSpaceHolder;

	public PdfColorSpaceResource(PdfColorSpaceHolder colorSpaceHolder) {
		if (colorSpaceHolder == null) {
			throw new IllegalArgumentException("colorSpaceHolder is null");
		}
		this.colorSpaceHolder = colorSpaceHolder;
	}

	public final PdfColorSpaceHolder getColorSpaceHolder() {
		return colorSpaceHolder;
	}
}
