package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The kinds of global resources.
 */
public enum PdfResourceClass {
	FONTS, IMAGES, TEMPLATES, COLOR_SPACES
}
