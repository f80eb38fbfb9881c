package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'loca' table: the byte offset of each glyph in 'glyf', one more entry than there are glyphs.
 */
@AtalaInternal
public class TTGlyphLocations {
    private final int[] offsets;

    private TTGlyphLocations(int[] offsets) {
        this.offsets = offsets;
    }

    /**
     * Reads the glyph locations.
     * @param shortFormat <code>true</code> for 16-bit entries holding half the offset, else 32-bit offsets
     * @return the locations, or <code>null</code> when the table is cut short
     */
    public static TTGlyphLocations fromStream(ImageInputStream stream, TableDirectory loca, int numGlyphs,
            boolean shortFormat) throws IOException {
        stream.seek(loca.offset & 0xFFFFFFFFL);
        int[] offsets = new int[numGlyphs + 1];
        char[] half = new char[1];
        int[] full = new int[1];
        for (int i = 0; i < offsets.length; i++) {
            if (shortFormat) {
                if (!TrueTypeFieldReader.read(stream, half)) return null;
                offsets[i] = half[0] * 2;
            } else {
                if (!TrueTypeFieldReader.read(stream, full)) return null;
                offsets[i] = full[0];
            }
        }
        return new TTGlyphLocations(offsets);
    }

    public int size() {
        return offsets.length;
    }

    public int get(int index) {
        return offsets[index];
    }
}
