package com.ixleza.imaging.codec.tiff;

/**
 * TIFF RATIONAL values: numerator and denominator pairs, as stored.
 */
class URatArray
{
    private final int[] values;

    URatArray(int[] values)
    {
        this.values = values;
    }

    public URat getAt(int index)
    {
        return new URat(values[2 * index], values[2 * index + 1]);
    }
}
