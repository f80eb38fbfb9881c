package com.ixleza.imaging.internals.resample;

/** The bilinear map of images with 16-bit samples. */
public class MultiByteBilinearMap extends ByteBilinearMap {
    public MultiByteBilinearMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels) {
        super(srcWidth, srcHeight, destWidth, destHeight, channels);
    }
}
