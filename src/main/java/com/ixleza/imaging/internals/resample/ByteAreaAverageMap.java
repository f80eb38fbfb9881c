package com.ixleza.imaging.internals.resample;

/** Each destination pixel averages the source area it covers. */
public class ByteAreaAverageMap extends ResampleMap {
    public ByteAreaAverageMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels) {
        super(area(srcWidth, destWidth), area(srcHeight, destHeight));
    }
}
