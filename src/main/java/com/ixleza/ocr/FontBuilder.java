package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/**
 * Builds the fonts glyphs are drawn or written with.
 */
public interface FontBuilder {
    Font buildFont(FontFamily fontFamily, float fontSize, EnumSet<FontStyle> styles) throws OcrException;

    void clear();
}
