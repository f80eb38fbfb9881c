/*
 * Holds a long; intValue returns its low 32 bits, so 4294967295 comes back as -1.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF LONG value.
 */
class UInt
{
    private final long value;

    UInt(long value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return (int) value;
    }
}
