/*
 * Weighted line runner built from a nearest-neighbour map, with 1 as its second base argument.
 */
package com.ixleza.imaging.internals.resample;

public class ByteNearestNeighborLineRunner extends WeightedLineRunner {
    public ByteNearestNeighborLineRunner(NearestNeighborMap map) {
        super(map, 1);
    }
}
