/*
 * Writes the cell texts of one table row. For each column that has data, it chooses the padding,
 * measures each line with the table's font metrics, offsets the line by the column alignment and
 * writes it on successive baselines. Location, columns, data and padding are set from outside
 * before render, and render reads only those, the font name and size, and the table's line height.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextSurface;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.io.Serializable;

/**
 * A placed row of a table: one cell per column, each cell's text in lines (split at line breaks),
 * aligned within the column less its padding. The location is the row's top left corner.
 */
class TableRow implements Serializable {

	private static final long serialVersionUID = 1L;
	private final PdfTable table;
	private final double width;
	private String fontName;
	private double fontSize;
	private transient PdfFontManager fonts;
	private PdfTableColumnCollection columns;
	private Object[] rowData;
	private PdfTableBorderStyle borderStyle;
	private double borderWidth;
	private PdfColor borderColor;
	private double textPaddingLeft, textPaddingRight;
	private double height;
	private PdfPoint location;

	public TableRow(PdfTable table, double width, String fontName, double fontSize, PdfFontManager fonts) {
		this.table = table;
		this.width = width;
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fonts = fonts;
	}

	public PdfTableColumnCollection getColumns() {
		return columns;
	}

	public void setColumns(PdfTableColumnCollection columns) {
		this.columns = columns;
	}

	public void setRowData(Object[] rowData) {
		this.rowData = rowData;
	}

	public void setBorderStyle(PdfTableBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	public void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}

	public void setBorderColor(PdfColor borderColor) {
		this.borderColor = borderColor;
	}

	public void setTextPaddingLeft(double value) {
		textPaddingLeft = value;
	}

	public void setTextPaddingRight(double value) {
		textPaddingRight = value;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public PdfPoint getLocation() {
		return location;
	}

	public void setLocation(PdfPoint location) {
		this.location = location;
	}

	public void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public double getWidth() {
		return width;
	}

	public void render(PdfPageRenderer renderer) {
		// Maps the font name to the table's resource name, which both the metrics lookup and the
		// surface font use.
		String resourceName = table.getResourceName(fontName);
		PdfFontMetrics metrics = fonts.get(resourceName).getMetrics();
		double lineHeight = table.getLineHeight();
		double left = location.getX();
		PdfTextSurface surface = renderer.getTextSurface();
		// Stops at the shorter of the columns and the data, so extra cells are ignored and missing
		// cells leave the later columns empty.
		for (int i = 0; i < columns.size() && i < rowData.length; i++) {
			PdfTableColumn column = columns.get(i);
			// A column padding of 0 counts as unset and falls back to the row's padding, so a
			// column cannot force zero padding while the row padding is non-zero.
			double padLeft = column.getTextPaddingLeft() != 0 ? column.getTextPaddingLeft() : textPaddingLeft;
			double padRight = column.getTextPaddingRight() != 0 ? column.getTextPaddingRight() : textPaddingRight;
			double available = column.getWidth() - padLeft - padRight;
			PdfTextStyle style = column.getTextStyle();
			// Sets the fill colour once per cell, before its lines: the column style's font
			// colour, or black when there is none.
			renderer.applyFillColorToGraphics(style != null && style.getFontColor() != null ? style.getFontColor()
					: PdfColorFactory.fromGray(0));
			// Ascent is in thousandths of the font size, so the first baseline sits that far below
			// the row top; for example, ascent 800 at size 10 puts it 8 units down.
			double baseline = location.getY() - metrics.getAscent() * fontSize / 1000;
			// String.valueOf turns a null cell into the text "null", and each line break starts a
			// new line one table line height lower.
			for (String line : String.valueOf(rowData[i]).split("\n")) {
				double textWidth = metrics.measureText(fontSize, line).getX();
				double offset = column.getTextAlignment().startOffset(textWidth, available);
				surface.begin();
				// Each line gets its own text block, and the Unicode flag is decided from that
				// line's own characters.
				surface.setFont(resourceName, fontSize, surface.textIsUnicode(line));
				surface.setTextPoint(new PdfPoint(left + padLeft + offset, baseline));
				surface.writeText(line);
				surface.end();
				baseline -= lineHeight;
			}
			// Advances by the full column width, padding included, which is the same sum the
			// vertical grid lines use.
			left += column.getWidth();
		}
	}
}
