package com.ixleza.imaging.codec.tiff;

/**
 * TIFF SRATIONAL values: numerator and denominator pairs.
 */
class SRatArray
{
    private final int[] values;

    SRatArray(int[] values)
    {
        this.values = values;
    }

    public SRat getAt(int index)
    {
        return new SRat(values[2 * index], values[2 * index + 1]);
    }
}
