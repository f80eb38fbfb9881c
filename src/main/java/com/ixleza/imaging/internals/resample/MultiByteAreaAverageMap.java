package com.ixleza.imaging.internals.resample;

/** The area-average map of images with 16-bit samples. */
public class MultiByteAreaAverageMap extends ByteAreaAverageMap {
    public MultiByteAreaAverageMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels) {
        super(srcWidth, srcHeight, destWidth, destHeight, channels);
    }
}
