/*
 * Weighs nearest-neighbour paletted samples into BGR rows using the sampler's palette.
 */
package com.ixleza.imaging.internals.resample;

public class NearestNeighborPalettedFilter extends PalettedLineRunner {
    public NearestNeighborPalettedFilter(NearestNeighborPalettedSampler sampler) {
        super(sampler, sampler.palette);
    }
}
