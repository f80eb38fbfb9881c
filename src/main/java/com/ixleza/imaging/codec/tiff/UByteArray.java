package com.ixleza.imaging.codec.tiff;

/**
 * TIFF BYTE, ASCII or UNDEFINED values; also a byte buffer for the value types.
 */
public class UByteArray
{
    private final byte[] values;

    public UByteArray(byte[] values)
    {
        this.values = values;
    }

    public byte[] getBytes()
    {
        return values;
    }
}
