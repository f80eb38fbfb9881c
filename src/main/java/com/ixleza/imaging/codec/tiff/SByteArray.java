/*
 * Wraps signed TIFF bytes; getBytes returns the wrapped array itself, not a copy.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * TIFF SBYTE values.
 */
class SByteArray
{
    private final byte[] values;

    SByteArray(byte[] values)
    {
        this.values = values;
    }

    public byte[] getBytes()
    {
        return values;
    }
}
