package com.ixleza.imaging.codec.tiff;

/**
 * TIFF LONG values, as stored (32 bits each).
 */
class UIntArray
{
    private final int[] values;

    UIntArray(int[] values)
    {
        this.values = values;
    }

    public UInt getAt(int index)
    {
        return new UInt(values[index] & 0xffffffffL);
    }
}
