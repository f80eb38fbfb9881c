package com.ixleza.pdfdoc.generating.annotations;

/**
 * How the border of a widget is drawn (/S of its border style).
 */
public enum PdfBorderLineStyle {
	SOLID, DASHED, BEVELED, INSET, UNDERLINE
}
