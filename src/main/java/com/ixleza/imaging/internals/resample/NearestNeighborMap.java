package com.ixleza.imaging.internals.resample;

/** Each destination pixel takes the source pixel at its centre. */
public class NearestNeighborMap extends ResampleMap {
    public NearestNeighborMap(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        super(nearest(srcWidth, destWidth), nearest(srcHeight, destHeight));
    }
}
