/*
 * Weighs bilinear paletted samples into BGR rows using the sampler's palette.
 */
package com.ixleza.imaging.internals.resample;

public class IndexedRgbPalettedFilter extends PalettedLineRunner {
    public IndexedRgbPalettedFilter(IndexedRgbPalettedSampler sampler) {
        super(sampler, sampler.palette);
    }
}
