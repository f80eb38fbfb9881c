/*
 * Turns each 8-bit palette index into three BGR samples through a 768-entry table built once here,
 * so the inherited weighting averages colours rather than indexes.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.SourceLineBuffer;

/**
 * Weighs the palette colours of 8-bit indexed source pixels into 24-bit BGR destination pixels.
 */
public class PalettedLineRunner extends WeightedLineRunner {
    /**
     * Holds blue, green and red for each index; entries past the palette's colour count stay 0,
     * which is black.
     */
    private final int[] bgr = new int[256 * 3];

    protected PalettedLineRunner(ResampleMap map, Palette palette) {
        super(map, 1);
        for (int i = 0; i < palette.getColors(); i++) {
            Color c = palette.getEntry(i);
            bgr[3 * i] = c.getB();
            bgr[3 * i + 1] = c.getG();
            bgr[3 * i + 2] = c.getR();
        }
    }

    @Override
    protected int samples(SourceLineBuffer source) {
        return 3;
    }

    @Override
    protected int sample(byte[] row, int px, int c, SourceLineBuffer source) {
        return bgr[3 * (row[px] & 255) + c];
    }
}
