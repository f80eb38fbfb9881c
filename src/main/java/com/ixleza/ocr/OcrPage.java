package com.ixleza.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A recognised page: its glyphs in reading order.
 */
public class OcrPage {
    private final ArrayList<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();

    public ArrayList<OcrGlyph> getGlyphs() {
        return glyphs;
    }

    /**
     * The page's text: a glyph on another baseline than the one before starts a new line, and a gap between
     * two glyphs of a line becomes a space, or a tab in table format.
     */
    public String getTextString(boolean tableFormat) {
        StringBuilder builder = new StringBuilder();
        OcrGlyphAccessor previous = null;
        for (OcrGlyph glyph : glyphs) {
            OcrGlyphAccessor accessor = glyph.getAccessor();
            if (previous != null) {
                Rectangle before = previous.getBounds();
                Rectangle bounds = accessor.getBounds();
                if (accessor.getBaseline() != previous.getBaseline())
                    builder.append(System.lineSeparator());
                else if (before != null && bounds != null && bounds.x > before.x + before.width)
                    builder.append(tableFormat ? '\t' : ' ');
            }
            builder.append(accessor.getText());
            previous = accessor;
        }
        if (previous != null)
            builder.append(System.lineSeparator());
        return builder.toString();
    }
}
