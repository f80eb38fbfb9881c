package com.ixleza.imaging.codec.tiff;

/**
 * Base of the TIFF numeric value types.
 */
public abstract class TiffNumber extends Number
{
    public abstract void setValue(byte v);

    public abstract void setValue(char v);

    public abstract void setValue(short v);

    public abstract void setValue(int v);

    public abstract void setValue(long v);

    public abstract void setValue(float v);

    public abstract void setValue(double v);

    public abstract char charValue();

    public abstract int getSizeInBytes();

    /**
     * Write the value's bytes into buffer at offset in the given order.
     */
    protected abstract void llCopyBytes(UByteArray buffer, TiffByteOrder order, int offset);

    /**
     * Read size bytes at start of bits, in the given order, as the unsigned integer they hold for dest.
     */
    protected static long readValue(TiffNumber dest, byte[] bits, int start, int size, TiffByteOrder order)
    {
        long v = 0;
        for (int i = 0; i < size; i++)
            v = (v << 8) | (bits[order == TiffByteOrder.MAC ? start + i : start + size - 1 - i] & 0xff);
        return v;
    }
}
