/*
 * Wraps one TIFF DOUBLE value, set at construction and returned unchanged.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF DOUBLE value.
 */
class DoubleF
{
    private final double value;

    DoubleF(double value)
    {
        this.value = value;
    }

    public double doubleValue()
    {
        return value;
    }
}
