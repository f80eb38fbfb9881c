/*
 * Runs a nearest-neighbour map over two-byte samples; each weight list holds one 1.
 */
package com.ixleza.imaging.internals.resample;

public class MultiByteNearestNeighborLineRunner extends WeightedLineRunner {
    public MultiByteNearestNeighborLineRunner(NearestNeighborMap map) {
        super(map, 2);
    }
}
