package com.ixleza.imaging.internals.resample;

/** The supersample map of images with 16-bit samples. */
public class MultiByteSupersampleMap extends ByteSupersampleMap {
    public MultiByteSupersampleMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels, int stride) {
        super(srcWidth, srcHeight, destWidth, destHeight, channels, stride);
    }
}
