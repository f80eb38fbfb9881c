/*
 * Turns each interpolated colour back into a palette index for an 8-bit indexed destination. The
 * nearest palette entry is looked up once per distinct colour and then remembered.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;

import java.util.HashMap;

/**
 * Interpolates the palette colours of an 8-bit indexed image and writes the closest palette index.
 */
public class BilinearColormappedLineRunner extends PalettedLineRunner {
    private final Palette palette;
    private final HashMap<Integer, Integer> closest = new HashMap<Integer, Integer>();

    public BilinearColormappedLineRunner(BilinearMapColormapped map) {
        super(map, map.palette);
        palette = map.palette;
    }

    @Override
    protected void store(byte[] destRow, int dx, int[] bgr) {
        // bgr holds blue, green and red in that order, while Color takes red, green and blue.
        Color color = new Color(bgr[2], bgr[1], bgr[0]);
        destRow[dx] = (byte) (int) closest.computeIfAbsent(color.toArgb(), k -> palette.getClosestPaletteIndex(color));
    }
}
