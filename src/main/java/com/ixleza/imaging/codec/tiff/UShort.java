/*
 * Holds an int, set at construction, that intValue returns unchanged.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF SHORT value.
 */
class UShort
{
    private final int value;

    UShort(int value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }
}
