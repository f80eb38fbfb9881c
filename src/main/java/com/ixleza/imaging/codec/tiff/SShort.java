/*
 * Holds one signed 16-bit value; intValue widens it with the sign kept, so -2 stays -2.
 */
package com.ixleza.imaging.codec.tiff;

/**
 * A TIFF SSHORT value.
 */
class SShort
{
    private final short value;

    SShort(short value)
    {
        this.value = value;
    }

    public int intValue()
    {
        return value;
    }
}
