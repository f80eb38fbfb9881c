package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour space of an image's samples.
 */
public enum PdfImageColorSpace {
	COLOR_RGB, COLOR_GRAY, COLOR_CMYK, INDEXED_PALETTE
}
