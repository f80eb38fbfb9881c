package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;

/** The nearest-neighbour map of an 8-bit indexed image resampled into BGR. */
public class NearestNeighborPalettedSampler extends ResampleMap {
    final Palette palette;

    public NearestNeighborPalettedSampler(int srcWidth, int srcHeight, int destWidth, int destHeight, Palette palette) {
        super(nearest(srcWidth, destWidth), nearest(srcHeight, destHeight));
        this.palette = palette;
    }
}
