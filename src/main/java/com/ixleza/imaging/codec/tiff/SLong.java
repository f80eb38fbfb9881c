/*
 * Holds a signed 64-bit TIFF number in a single long, filled only through the setValue overloads,
 * which every constructor calls, so fractional float or double input is rejected alike. The
 * getters narrow that long to other primitives, llCopyBytes writes it as eight bytes in either
 * byte order, and fromBytes reads one back into an existing instance.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.MathUtils;

public class SLong extends TiffNumber implements Comparable<SLong>
{
    public final static long MIN_VALUE = 0x8000000000000000L;
    public final static long MAX_VALUE = 0x7fffffffffffffffL;

    // Message strings are stored XOR-encoded and decoded when the class loads.
    private static final String[] STRINGS = {
        decode(""),
        decode("")
    };
    
    private long value;
    public SLong()
    {
        setValue(0);
    }
    
    public SLong(byte v)
    {
        setValue(v);
    }
    
    public SLong(char v)
    {
        setValue(v);
    }
    
    public SLong(short v)
    {
        setValue(v);
    }
    
    public SLong(int v)
    {
        setValue(v);
    }
    
    public SLong(long v)
    {
        setValue(v);
    }
    
    public SLong(float v)
    {
        setValue(v);
    }
    
    public SLong(double v)
    {
        setValue(v);
    }

    /**
     * Long.compare yields only the sign, and it is folded to exactly -1, 0 or 1.
     */
    @Override
    public int compareTo(SLong o)
    {
        long diff = Long.compare(value, o.longValue());
        if (diff == 0)
            return 0;

        return (diff < 0) ? -1 : 1;
    }

    @Override
    public void setValue(byte v)
    {
        value = v;
    }
    
    @Override
    public void setValue(char v)
    {
        value = v;
    }
    
    @Override
    public void setValue(short v)
    {
        value = v;
    }
    
    @Override
    public void setValue(int v)
    {
        value = v;
    }
    
    @Override
    public void setValue(long v)
    {
        value = v;
    }
    
    @Override
    public void setValue(float v)
    {
        // A fraction such as 2.5 differs from its truncation and throws; NaN always throws because
        // it never equals anything.
        if (v != MathUtils.trunc(v))
            throw new IllegalArgumentException(STRINGS[1]);
        // Java's cast clamps values beyond long range to MIN_VALUE or MAX_VALUE.
        value = (long) v;
    }
    
    @Override
    public void setValue(double v)
    {
        // Same integral-only rule as the float overload: 3.0 is stored as 3, while 3.5 throws.
        if (v != MathUtils.trunc(v))
            throw new IllegalArgumentException(STRINGS[0]);
        value = (long) v;
    }

    @Override
    public byte byteValue()
    {
        // Keeps only the low 8 bits, so a value of 300 yields 44.
        return (byte) value;
    }

    @Override
    public char charValue()
    {
        return (char) value;
    }

    @Override
    public short shortValue()
    {
        return (short) value;
    }

    @Override
    public int intValue()
    {
        return (int) value;
    }

    @Override
    public long longValue()
    {
        return value;
    }

    @Override
    public float floatValue()
    {
        // Widening to float rounds once the magnitude exceeds 2^24.
        return value;
    }

    @Override
    public double doubleValue()
    {
        return value;
    }
    
    @Override
    public String toString()
    {
        return Long.toString(value);
    }
    
    @Override
    public int hashCode()
    {
        return Long.hashCode(value);
    }

    @Override
    public int getSizeInBytes()
    {
        // Matches the eight slots that llCopyBytes fills, offset through offset+7.
        return 8;
    }

    @Override
    protected void llCopyBytes(UByteArray buffer, TiffByteOrder order, int offset)
    {
        byte[] bits = buffer.getBytes();
        // For 0x0102030405060708, MAC order writes 01 through 08 (most significant first), and any
        // other order writes 08 down to 01.
        if (order.equals(TiffByteOrder.MAC))
        {
            bits[offset+0] = (byte) (value >> 56);
            bits[offset+1] = (byte) (value >> 48);
            bits[offset+2] = (byte) (value >> 40);
            bits[offset+3] = (byte) (value >> 32);
            bits[offset+4] = (byte) (value >> 24);
            bits[offset+5] = (byte) (value >> 16);
            bits[offset+6] = (byte) (value >> 8);
            bits[offset+7] = (byte) value;
        }
        else
        {
            bits[offset+7] = (byte) (value >> 56);
            bits[offset+6] = (byte) (value >> 48);
            bits[offset+5] = (byte) (value >> 40);
            bits[offset+4] = (byte) (value >> 32);
            bits[offset+3] = (byte) (value >> 24);
            bits[offset+2] = (byte) (value >> 16);
            bits[offset+1] = (byte) (value >> 8);
            bits[offset+0] = (byte) value;
        }
    }

    /**
     * The caller's instance is reused; the result is the offset just past the value, so dataStart
     * 16 with valueSize 8 returns 24.
     */
    public static int fromBytes(SLong dest, byte[] bits, int dataStart, int valueSize, TiffByteOrder order)
    {
        dest.setValue(readValue(dest, bits, dataStart, valueSize, order));
        return dataStart + valueSize;
    }

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The XOR key repeats every five characters, so index 7 uses the key for 7 % 5 = 2,
            // which is 103.
            switch (i % 5)
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
