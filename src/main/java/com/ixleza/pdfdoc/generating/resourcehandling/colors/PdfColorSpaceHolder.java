package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import java.util.List;

/**
 * Holds a colour space as the PDF array that names it, e.g. [/ICCBased stream].
 */
public class PdfColorSpaceHolder {

	private final List<Object> colorSpace;

	public PdfColorSpaceHolder(List<Object> colorSpace) {
		this.colorSpace = colorSpace;
	}

	public final List<Object> getColorSpace() {
		return colorSpace;
	}
}
