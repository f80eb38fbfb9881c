package com.ixleza.ocr;

/**
 * A recognised glyph of a page; its text, font and place are read through its accessor.
 */
public class OcrGlyph {
    private final OcrGlyphAccessor accessor;

    public OcrGlyph(OcrGlyphAccessor accessor) {
        this.accessor = accessor;
        accessor.setGlyph(this);
    }

    public OcrGlyphAccessor getAccessor() {
        return accessor;
    }
}
