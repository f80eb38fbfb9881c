/*
 * Runs a bilinear map over two-byte little-endian samples, clamped to 0..65535.
 */
package com.ixleza.imaging.internals.resample;

public class MultiByteBilinearLineRunner extends WeightedLineRunner {
    public MultiByteBilinearLineRunner(MultiByteBilinearMap map) {
        super(map, 2);
    }
}
