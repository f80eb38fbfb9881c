package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which areas of a path are inside it.
 */
public enum PdfFillMethod {
	NON_ZERO_WINDING, EVEN_ODD
}
