package com.ixleza.imaging.internals.resample;

/** Each destination pixel averages point samples spread over its area. */
public class ByteSupersampleMap extends ResampleMap {
    public ByteSupersampleMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels, int stride) {
        super(supersample(srcWidth, destWidth), supersample(srcHeight, destHeight));
    }
}
