/*
 * Wraps signed 16-bit TIFF values and returns each, by index, as a new SShort.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * TIFF SSHORT values.
 */
class SShortArray
{
    private final short[] values;

    SShortArray(short[] values)
    {
        this.values = values;
    }

    public SShort getAt(int index)
    {
        return new SShort(values[index]);
    }
}
