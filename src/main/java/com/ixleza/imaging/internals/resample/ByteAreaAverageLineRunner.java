/*
 * Weighted line runner built from an area-average map, with 1 as its second base argument.
 */
package com.ixleza.imaging.internals.resample;

public class ByteAreaAverageLineRunner extends WeightedLineRunner {
    public ByteAreaAverageLineRunner(ByteAreaAverageMap map) {
        super(map, 1);
    }
}
