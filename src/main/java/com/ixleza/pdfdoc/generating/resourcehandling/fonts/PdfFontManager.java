package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.FontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The document's fonts. A font is added by name; a FontManager finds its file.
 */
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {

	private FontManager fontFinder;

	public PdfFontManager() {
		super("F");
	}

	/** Gets the finder of font files, the system fonts' unless one was set. */
	public final FontManager getFontFinder() {
		if (fontFinder == null) {
			fontFinder = FontManager.getLinuxFontManager();
		}
		return fontFinder;
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.FONTS;
	}

	@Override
	protected boolean resourcesMatch(PdfFontResource first, PdfFontResource second) {
		return first.getFontPath().equals(second.getFontPath());
	}

	/**
	 * Gets the resource name of the font of the name, adding the font when it is not held yet.
	 * @throws IOException When no font file of the name is found or it can't be read
	 */
	public String addFromFontName(String fontName) throws IOException {
		for (String name : getNames()) {
			if (get(name).getFontName().equals(fontName)) {
				return name;
			}
		}
		String path = getFontFinder().getFontPath(fontName);
		if (path == null) {
			throw new FileNotFoundException("no font file for " + fontName);
		}
		return add(new PdfFontResource(fontName, path));
	}
}
