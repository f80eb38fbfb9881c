/*
 * Weighted line runner built from a supersample map, with 1 as its second base argument.
 */
package com.ixleza.imaging.internals.resample;

public class ByteSupersampleLineRunner extends WeightedLineRunner {
    public ByteSupersampleLineRunner(ByteSupersampleMap map) {
        super(map, 1);
    }
}
