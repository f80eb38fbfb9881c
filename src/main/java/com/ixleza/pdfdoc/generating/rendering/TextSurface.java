/*
 * Keeps a nesting depth so only the outermost begin and end write text object operators, remembers
 * the selected font and whether it is multi-byte, and positions each write relative to the last
 * line start.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * Writes text into a ContentPageRenderer's content stream: a text object per begin/end, the font under its
 * local name, moves to each text point, and the text shown with the characters recorded for the font.
 */
class TextSurface extends PdfTextSurface {

	private final ContentPageRenderer context;
	private int depth;
	private String fontKey;
	private boolean unicode;
	private PdfPoint textPoint = PdfPoint.empty();
	private PdfPoint linePoint;

	public TextSurface(ContentPageRenderer context) {
		this.context = context;
	}

	@Override
	public void begin() {
		// Only the outermost begin opens a text object; linePoint is reset so moves in the new
		// object start from PdfPoint.empty().
		if (depth++ == 0) {
			context.getGraphics().beginText();
			linePoint = PdfPoint.empty();
		}
	}

	@Override
	public void end() {
		// An unmatched end throws instead of letting depth go negative.
		if (depth == 0) {
			throw new PdfException("text surface is not begun");
		}
		if (--depth == 0) {
			context.getGraphics().endText();
		}
	}

	@Override
	public void setFont(String fontName, double size, boolean unicode) {
		// The second argument is true when the font is used for single-byte text.
		String localName = context.referToFont(fontName, !unicode);
		context.getGraphics().setFont(localName, size);
		context.getGState().setLocalFontName(localName);
		this.fontKey = fontName;
		this.unicode = unicode;
	}

	@Override
	public boolean textIsUnicode(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 0xFF) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setTextPoint(PdfPoint point) {
		textPoint = point;
	}

	@Override
	public void writeText(String text) {
		if (depth == 0 || fontKey == null) {
			throw new PdfException("text written outside a text object or without a font");
		}
		// Characters are recorded under the global font name before showing, so every string
		// written counts toward the font's used characters.
		context.reportGlobalCharactersUsed(fontKey, text);
		// moveText is relative to the last line start, so the offset is a difference: line start
		// (10,700) and text point (10,686) give moveText(0,-14). No move is written when the point
		// is unchanged.
		if (!textPoint.equals(linePoint)) {
			context.getGraphics().moveText(textPoint.getX() - linePoint.getX(), textPoint.getY() - linePoint.getY());
			linePoint = textPoint;
		}
		context.getGraphics().showText(text, unicode);
	}
}
