/*
 * Runs an area-average map over two-byte little-endian samples of 16-bit images.
 */
package com.ixleza.imaging.internals.resample;

public class MultiByteAreaAverageLineRunner extends WeightedLineRunner {
    public MultiByteAreaAverageLineRunner(MultiByteAreaAverageMap map) {
        super(map, 2);
    }
}
