package com.ixleza.imaging.codec.tiff;

/**
 * TIFF SHORT values, as stored (16 bits each).
 */
class UShortArray
{
    private final short[] values;

    UShortArray(short[] values)
    {
        this.values = values;
    }

    public UShort getAt(int index)
    {
        return new UShort(values[index] & 0xffff);
    }
}
