/*
 * Runs a supersample map over two-byte little-endian samples of 16-bit images.
 */
package com.ixleza.imaging.internals.resample;

public class MultiByteSupersampleLineRunner extends WeightedLineRunner {
    public MultiByteSupersampleLineRunner(MultiByteSupersampleMap map) {
        super(map, 2);
    }
}
