package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The text appearance of a widget for the browser: font name, size and colour. A font size of 0 (auto size)
 * goes as the size that fills the widget's height, with the auto size flag set.
 */
class PdfTextAppearanceHashtable extends BasePdfHashtable
{
	private static final long serialVersionUID = 1L;
	private static final double AUTO_SIZE_PADDING = 2;
	public static final String FontNameField = "fontName";
	public static final String FontSizeField = "fontSize";
	public static final String AutoSizeField = "autoSize";
	public static final String ColorField = "color";

	/**
	 * @param appearance The widget's text appearance, or null to use the form's
	 * @param defaultAppearance The form's default text appearance, or null
	 * @param bounds The widget's bounds, which an auto size fills
	 * @param fonts The document's fonts, which give the names of the font resources
	 */
	public PdfTextAppearanceHashtable(PdfTextAppearance appearance, PdfTextAppearance defaultAppearance, PdfBounds bounds,
			PdfResourceManager fonts)
	{
		PdfTextAppearance text = appearance != null ? appearance : defaultAppearance;
		if (text == null)
		{
			return;
		}
		put(FontNameField, fontName(text.getFontName(), fonts));
		boolean autoSize = text.getFontSize() == 0;
		put(FontSizeField, autoSize ? Math.max(1, bounds.getHeight() - 2 * AUTO_SIZE_PADDING) : text.getFontSize());
		put(AutoSizeField, autoSize);
		put(ColorField, ColorToString(text.getFillColor()));
	}

	public PdfTextAppearanceHashtable(HashMap hashMap)
	{
		putAll(hashMap);
	}

	private static String fontName(String resourceName, PdfResourceManager fonts)
	{
		PdfFontResource font = TypeCast.as(fonts.get(resourceName), PdfFontResource.class);
		return font != null ? font.getFontName() : resourceName;
	}

	/**
	 * Writes the font, size and colour into the text appearance, making one when there is none.
	 * @throws IOException When the font is new to the document and no font file of its name is found
	 */
	public void ImportInto(AtomicReference<PdfTextAppearance> appearance, PdfFontManager fonts) throws IOException
	{
		String fontName = getString(FontNameField);
		if (fontName == null)
		{
			return;
		}
		PdfTextAppearance text = appearance.get();
		String resourceName = text != null && fontName.equals(fontName(text.getFontName(), fonts))
				? text.getFontName() : fonts.addFromFontName(fontName);
		double size = getBoolean(AutoSizeField) ? 0 : getDouble(FontSizeField);
		if (text == null)
		{
			text = new PdfTextAppearance(resourceName, size);
			appearance.set(text);
		}
		else
		{
			text.setFontName(resourceName);
			text.setFontSize(size);
		}
		text.setFillColor(StringToColor(getString(ColorField)));
	}
}
