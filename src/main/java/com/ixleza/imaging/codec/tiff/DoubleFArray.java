/*
 * Wraps an array of TIFF DOUBLE values and returns each, by index, as a new DoubleF.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * TIFF DOUBLE values.
 */
class DoubleFArray
{
    private final double[] values;

    DoubleFArray(double[] values)
    {
        this.values = values;
    }

    public DoubleF getAt(int index)
    {
        return new DoubleF(values[index]);
    }
}
