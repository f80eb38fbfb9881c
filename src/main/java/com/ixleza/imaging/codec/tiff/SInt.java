/*
 * Holds one signed 32-bit value, set at construction and returned unchanged.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF SLONG value.
 */
class SInt
{
    private final int value;

    SInt(int value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }
}
