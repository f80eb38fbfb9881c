/*
 * Holds an int; byteValue returns its low eight bits, so 255 comes back as -1.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF BYTE value.
 */
class UByte
{
    private final int value;

    UByte(int value)
    {
        this.value = value;
    }

    public byte byteValue()
    {
        return (byte) value;
    }
}
