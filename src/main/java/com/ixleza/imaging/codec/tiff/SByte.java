/*
 * Holds one signed byte, set at construction and returned unchanged by byteValue.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF SBYTE value.
 */
class SByte
{
    private final byte value;

    SByte(byte value)
    {
        this.value = value;
    }

    public byte byteValue()
    {
        return value;
    }
}
