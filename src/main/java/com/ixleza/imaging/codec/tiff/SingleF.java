/*
 * Holds one 32-bit float value, set at construction and returned unchanged.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF FLOAT value.
 */
class SingleF
{
    private final float value;

    SingleF(float value)
    {
        this.value = value;
    }

    public float floatValue()
    {
        return value;
    }
}
