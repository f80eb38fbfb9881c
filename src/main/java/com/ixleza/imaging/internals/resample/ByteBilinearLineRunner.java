/*
 * Weighted line runner built from a bilinear map, with 1 as its second base argument.
 */
package com.ixleza.imaging.internals.resample;

public class ByteBilinearLineRunner extends WeightedLineRunner {
    public ByteBilinearLineRunner(ByteBilinearMap map) {
        super(map, 1);
    }
}
