/*
 * Gives the text, font, place and colour of a recognised glyph. The accessor and its OcrGlyph
 * refer to each other, because OcrGlyph's constructor calls setGlyph. Font queries take a
 * FontMapper that maps reported names to available families, and size queries take a resolution.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

/**
 * Gives the text, font, place and colour of a recognised glyph.
 */
public interface OcrGlyphAccessor {
    /**
     * Builds the font through the given FontBuilder, which can fail with OcrException.
     */
    Font getFont(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException;

    String getFontName(FontMapper fontMapper);

    FontFamily getFontFamily(FontMapper fontMapper);

    EnumSet<FontStyle> getFontStyle(FontMapper fontMapper);

    float getFontSize(Dpi dpi);

    OcrGlyph getGlyph();

    void setGlyph(OcrGlyph value);

    /**
     * OcrPage.getTextString compares x and width of neighbouring glyphs' bounds to decide where a
     * gap becomes a space or tab.
     */
    Rectangle getBounds();

    void setBounds(Rectangle value);

    /**
     * OcrPage.getTextString starts a new line whenever this differs from the previous glyph's
     * baseline.
     */
    int getBaseline();

    void setBaseline(int baseline);

    String getText();

    char getChar();

    boolean isSingleton();

    double getConfidence();

    Color getColor();

    void setColor(Color value);
}
