/*
 * Wraps 32-bit float TIFF values and returns each, by index, as a new SingleF.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * TIFF FLOAT values.
 */
class SingleFArray
{
    private final float[] values;

    SingleFArray(float[] values)
    {
        this.values = values;
    }

    public SingleF getAt(int index)
    {
        return new SingleF(values[index]);
    }
}
