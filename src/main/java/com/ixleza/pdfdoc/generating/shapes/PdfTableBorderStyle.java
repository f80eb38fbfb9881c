package com.ixleza.pdfdoc.generating.shapes;

/**
 * Lines drawn for a table: none, the outline, the outline and the lines between rows, or a full grid.
 */
public enum PdfTableBorderStyle {
	NONE, OUTLINE, HORIZONTAL, GRID
}
