package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Maps the font names and styles the recognition reports to font families at hand.
 */
public interface FontMapper {
    String mapToFontName(String fontName);

    FontFamily mapToFontFamily(String fontName);

    FontFamily mapToFontFamily(GenericFontFamilies fontFamilies);

    EnumSet<FontStyle> remapStyle(FontFamily fontFamily, EnumSet<FontStyle> styles);
}
