package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/** The bilinear map of an 8-bit indexed image whose palette colours are interpolated into BGR. */
public class IndexedRgbPalettedSampler extends ResampleMap {
    final Palette palette;

    public IndexedRgbPalettedSampler(int srcWidth, int srcHeight, int destWidth, int destHeight, Palette palette) {
        super(bilinear(srcWidth, destWidth), bilinear(srcHeight, destHeight));
        this.palette = palette;
    }
}
