package com.ixleza.imaging.internals.resample;

/** Each destination pixel interpolates the four source pixels around its centre. */
public class ByteBilinearMap extends ResampleMap {
    public ByteBilinearMap(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels) {
        super(bilinear(srcWidth, destWidth), bilinear(srcHeight, destHeight));
    }
}
