package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/** The bilinear map of an 8-bit indexed image; its runner weighs the palette colours. */
public class BilinearMapColormapped extends ResampleMap {
    final Palette palette;

    public BilinearMapColormapped(int srcWidth, int srcHeight, int destWidth, int destHeight, Palette palette) {
        super(bilinear(srcWidth, destWidth), bilinear(srcHeight, destHeight));
        this.palette = palette;
    }
}
