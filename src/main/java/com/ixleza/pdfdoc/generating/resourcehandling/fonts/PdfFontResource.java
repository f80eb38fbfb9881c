package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;

/**
 * A TrueType font file used by the document's text, with its metrics.
 */
public class PdfFontResource extends PdfResource {

	private final String fontName;
	private final String fontPath;
	private final PdfFontMetrics metrics;

	/**
	 * Reads the font file.
	 * @param fontName Name the text shapes give the font
	 * @param fontPath TrueType font file
	 */
	public PdfFontResource(String fontName, String fontPath) throws IOException {
		this.fontName = fontName;
		this.fontPath = fontPath;
		try {
			metrics = new PdfFontMetrics(Font.createFont(Font.TRUETYPE_FONT, new File(fontPath)).deriveFont(1000f));
		} catch (FontFormatException e) {
			throw new IOException(e);
		}
	}

	public final String getFontName() {
		return fontName;
	}

	public final String getFontPath() {
		return fontPath;
	}

	public final PdfFontMetrics getMetrics() {
		return metrics;
	}
}
