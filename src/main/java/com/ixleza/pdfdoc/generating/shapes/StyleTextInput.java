/*
 * Accumulates text for one style as a list of lines. The constructor starts the first line with
 * the given text, addText appends to the last line, and addLineBreak opens a new empty line.
 * getLines snapshots the builders as strings, so later appends do not change a list it has already
 * returned.
 */
package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Text to lay out, as lines split where a line break was added, in one style.
 */
class StyleTextInput {

	private final String fontName;
	private final PdfTextStyle style;
	private final List<StringBuilder> lines = new ArrayList<StringBuilder>();

	public StyleTextInput(String fontName, String text, PdfTextStyle style) {
		this.fontName = fontName;
		this.style = style;
		lines.add(new StringBuilder(text));
	}

	public void addLineBreak() {
		lines.add(new StringBuilder());
	}

	public void addText(String text) {
		// The list is never empty, because the constructor adds the first line.
		lines.get(lines.size() - 1).append(text);
	}

	public String getFontName() {
		return fontName;
	}

	public PdfTextStyle getStyle() {
		return style;
	}

	public List<String> getLines() {
		List<String> result = new ArrayList<String>();
		for (StringBuilder line : lines) {
			result.add(line.toString());
		}
		return result;
	}
}
