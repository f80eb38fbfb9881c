/*
 * Lays out a styled text in a box. Each input line is broken to the box width with the font's
 * metrics, and each piece gets a baseline and a left offset from the alignment. The pieces are
 * collected as RenderOperations, which getTextAndStyleList returns. Lines run from the top down,
 * one line height apart, where the line height is leading plus ascent minus descent. Layout stops
 * at the first line whose descent would go below the bounds, dropping that line and all after it.
 * Each alignInput call replaces the previous result.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontMetrics;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks text into lines that fit a width, at spaces (or inside a word longer than the width), and places the
 * lines from the top of the bounds down, as long as they fit, aligned left, centred or right.
 */
class TextAligner {

	private final String fontName;
	private final PdfTextAlignment alignment;
	private final List<RenderOperation> operations = new ArrayList<RenderOperation>();

	public TextAligner(String fontName, PdfTextAlignment alignment) {
		this.fontName = fontName;
		this.alignment = alignment;
	}

	public void alignInput(StyleTextInput input, PdfBounds bounds, PdfFontManager fonts) {
		PdfFontResource font = fonts.get(fontName);
		if (font == null) {
			throw new PdfException("unknown font resource: " + fontName);
		}
		PdfFontMetrics metrics = font.getMetrics();
		double size = input.getStyle().getFontSize();
		// Metrics are per 1000 units of font size; for example, leading 200, ascent 800 and
		// descent -200 at size 10 give a line height of 12.
		double lineHeight = (metrics.getLeading() + metrics.getAscent() - metrics.getDescent()) * size / 1000;
		double baseline = bounds.getTop() - metrics.getAscent() * size / 1000;
		operations.clear();
		for (String paragraph : input.getLines()) {
			for (String line : breakLine(paragraph, bounds.getWidth(), metrics, size)) {
				// Tests the baseline shifted by the descent against the bottom, and return keeps
				// only the operations placed so far.
				if (baseline + metrics.getDescent() * size / 1000 < bounds.getBottom()) {
					return;
				}
				double width = metrics.measureText(size, line).getX();
				double offset = alignment.startOffset(width, bounds.getWidth());
				operations.add(new RenderOperation(line, new PdfPoint(bounds.getLeft() + offset, baseline)));
				baseline -= lineHeight;
			}
		}
	}

	private static List<String> breakLine(String text, double width, PdfFontMetrics metrics, double size) {
		List<String> lines = new ArrayList<String>();
		String rest = text;
		// Loops only while the rest is too wide and longer than one character, so a single
		// character too wide to fit becomes its own line instead of looping forever.
		while (metrics.measureText(size, rest).getX() > width && rest.length() > 1) {
			int end = rest.length();
			// Shrinks from the end to the longest prefix that fits, keeping at least one
			// character.
			while (end > 1 && metrics.measureText(size, rest.substring(0, end)).getX() > width) {
				end--;
			}
			// Prefers the last space at or before index end. If there is none after index 0, the
			// word is cut at end. Trimming the remainder drops that space and any leading blanks.
			int space = rest.lastIndexOf(' ', end);
			int cut = space > 0 ? space : end;
			lines.add(rest.substring(0, cut));
			rest = rest.substring(cut).trim();
		}
		lines.add(rest);
		return lines;
	}

	public List<RenderOperation> getTextAndStyleList() {
		return operations;
	}
}
