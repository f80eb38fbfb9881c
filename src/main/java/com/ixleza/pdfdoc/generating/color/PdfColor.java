package com.ixleza.pdfdoc.generating.color;

import java.io.Serializable;

/**
 * Base type of the colours shapes are drawn with. PdfColorFactory makes them.
 */
public abstract class PdfColor implements Serializable {

	private static final long serialVersionUID = 1L;
}
