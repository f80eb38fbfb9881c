package com.ixleza.ocr.fonts;

import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.EnumSet;

/**
 * A font of a family, size and styles, read from its font file.
 */
public class Font {
    private final FontFamily fontFamily;
    private final float size;
    private final EnumSet<FontStyle> style;
    private final String fileName;

    /**
     * @throws IllegalArgumentException the file cannot be read as a font.
     */
    public Font(FontFamily fontFamily, float size, EnumSet<FontStyle> style, String fileName) {
        try {
            java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(fileName));
        } catch (FontFormatException | IOException e) {
            throw new IllegalArgumentException(fileName, e);
        }
        this.fontFamily = fontFamily;
        this.size = size;
        this.style = EnumSet.copyOf(style);
        this.fileName = fileName;
    }

    public FontFamily getFontFamily() {
        return fontFamily;
    }

    public float getSize() {
        return size;
    }

    public EnumSet<FontStyle> getStyle() {
        return style;
    }

    public String getFileName() {
        return fileName;
    }
}
