/*
 * Wraps signed 32-bit TIFF values and returns each, by index, as a new SInt.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * TIFF SLONG values.
 */
class SIntArray
{
    private final int[] values;

    SIntArray(int[] values)
    {
        this.values = values;
    }

    public SInt getAt(int index)
    {
        return new SInt(values[index]);
    }
}
