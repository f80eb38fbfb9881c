/*
 * Writes TIFF field values to an ImageOutputStream as raw bytes in either byte order, and can
 * detect a file's byte order from its first byte. Each scalar type has one overload that takes an
 * explicit order and one that uses the instance's byteOrder, which defaults to PC; the array
 * overloads always use the instance order. The 2-, 4- and 8-byte writes all reduce to shifting the
 * value and emitting bytes, with MAC putting the most significant byte first and PC the least
 * significant first. The 4- and 8-byte writes fill one shared per-instance scratch buffer, so one
 * writer must not be used by two threads at once.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.metadata.Rational;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

class TiffValueWriter
{
    /**
     * Reads byte 0 of the stream without disturbing the caller's position: a nonzero position is
     * saved and restored, and a stream already at 0 is sought back to 0 after the read advances it
     * to 1.
     */
    public static TiffByteOrder getByteOrder(ImageInputStream stream)
        throws IOException
    {
	if (stream == null)
	{
	    throw new IllegalArgumentException();
	}
	else
	{
            long start = 0;
            if (stream.getStreamPosition() != 0)
            {
                start = stream.getStreamPosition();
                stream.seek(0L);
            }
	    byte orderByte = stream.readByte();
            stream.seek(start);
	    // 'I' (0x49) marks Intel byte order, 'M' (0x4D) marks Motorola byte order
	    if (orderByte == 73)
	    {
		return TiffByteOrder.PC;
	    }
	    else if (orderByte == 77)
	    {
		return TiffByteOrder.MAC;
	    }
	    else
	    {
	        // Any other first byte is rejected, with its signed value appended to the message; for
	        // example 0x00 gives a message ending in "0".
	        throw new CodecException(errorPrefix +
                                         orderByte);
	    }
	}
    }

    private ImageOutputStream stream;
    /**
     * Used by every overload that takes no explicit order, and by all the array writes.
     */
    private TiffByteOrder byteOrder = TiffByteOrder.PC;
    /**
     * Eight bytes fit the widest value, a long or double; int writes use only the first four.
     */
    private byte[] scratch = new byte[8];

    public TiffValueWriter(ImageOutputStream stream)
    {
	if (stream == null)
	{
	    throw new IllegalArgumentException();
	}
	else
	{
	    this.stream = stream;
	}
    }

    public TiffValueWriter(ImageOutputStream stream, TiffByteOrder byteOrder)
    {
        this(stream);
	this.byteOrder = byteOrder;
    }

    public final void write(SByte val) throws IOException
    {
	stream.write(val.byteValue());
    }

    public final void write(UByte val) throws IOException
    {
	stream.write(val.byteValue());
    }

    /**
     * Only the low 16 bits are written. For example 0x1234 goes out as 12 34 under MAC and as 34
     * 12 under PC.
     */
    public final void write(SShort val, TiffByteOrder order)
            throws IOException
    {
	int value = val.intValue();
	if (order.equals(TiffByteOrder.MAC))
	{
	    stream.writeByte(((byte)(value >> 8)));
	    stream.writeByte(((byte)value));
	}
	else
	{
	    stream.writeByte(((byte)value));
	    stream.writeByte(((byte)(value >> 8)));
	}
    }

    public final void write(SShort val) throws IOException
    {
        write(val, byteOrder);
    }

    public final void write(UShort val, TiffByteOrder order)
            throws IOException
    {
	int value = val.intValue();
	if (order.equals(TiffByteOrder.MAC))
	{
	    stream.writeByte(((byte)(value >> 8)));
	    stream.writeByte(((byte)value));
	}
	else
	{
	    stream.writeByte(((byte)value));
	    stream.writeByte(((byte)(value >> 8)));
	}
    }

    public final void write(UShort val)
         throws IOException
    {
        write(val, byteOrder);
    }

    /**
     * For example 0x01020304 goes out as 01 02 03 04 under MAC and as 04 03 02 01 under PC. The PC
     * branch fills the scratch slots in reverse so that the same write call emits little-endian
     * bytes.
     */
    public final void write(SInt val, TiffByteOrder order)
            throws IOException
    {
	int value = val.intValue();
	if (order.equals(TiffByteOrder.MAC))
	{
	    scratch[0] = (byte)(value >> 24);
	    scratch[1] = (byte)(value >> 16);
	    scratch[2] = (byte)(value >> 8);
	    scratch[3] = (byte)value;
	    stream.write(scratch, 0, 4);
	}
	else
	{
	    scratch[3] = (byte)(value >> 24);
	    scratch[2] = (byte)(value >> 16);
	    scratch[1] = (byte)(value >> 8);
	    scratch[0] = (byte)value;
	    stream.write(scratch, 0, 4);
	}
    }

    public final void write(SInt val)
         throws IOException
    {
        write(val, byteOrder);
    }

    /**
     * Encodes exactly like the signed version, from intValue, so both types take the same 4 bytes.
     */
    public final void write(UInt val, TiffByteOrder order)
            throws IOException
    {
	int value = val.intValue();
	if (order.equals(TiffByteOrder.MAC))
	{
	    scratch[0] = (byte)(value >> 24);
	    scratch[1] = (byte)(value >> 16);
	    scratch[2] = (byte)(value >> 8);
	    scratch[3] = (byte)value;
	    stream.write(scratch, 0, 4);
	}
	else
	{
	    scratch[3] = (byte)(value >> 24);
	    scratch[2] = (byte)(value >> 16);
	    scratch[1] = (byte)(value >> 8);
	    scratch[0] = (byte)value;
	    stream.write(scratch, 0, 4);
	}
    }

    public final void write(UInt val)
         throws IOException
    {
        write(val, byteOrder);
    }

    /**
     * A rational takes 8 bytes: the numerator, then the denominator, each as a 4-byte int in the
     * given order. For example 1/3 under MAC gives 00 00 00 01 00 00 00 03.
     */
    private final void writeRational(Rational val, TiffByteOrder order)
         throws IOException
    {
	write(new SInt(val.getNumerator()), order);
	write(new SInt(val.getDenominator()), order);
    }

    public final void write(SRat val, TiffByteOrder order)
            throws IOException
    {
	writeRational(val.toRational(), order);
    }

    /**
     * Goes straight to writeRational with the instance order rather than through the overload that
     * takes an order; the bytes are the same.
     */
    public final void write(SRat val)
        throws IOException
    {
        writeRational(val.toRational(), byteOrder);
    }

    public final void write(URat val, TiffByteOrder order)
            throws IOException
    {
	writeRational(val.toRational(), order);
    }

    public final void write(URat val)
            throws IOException
    {
        writeRational(val.toRational(), byteOrder);
    }

    /**
     * Stores the IEEE bit pattern as an int, so 1.0f (0x3F800000) goes out as 3F 80 00 00 under
     * MAC. The raw conversion keeps NaN payloads unchanged.
     */
    public final void write(SingleF val, TiffByteOrder order)
            throws IOException
    {
        write(new SInt(Float.floatToRawIntBits(val.floatValue())), order);
    }

    public final void write(SingleF val)
            throws IOException
    {
        write(val, byteOrder);
    }

    /**
     * Like the int case but over 8 bytes. 1L under PC gives 01 followed by seven 00 bytes.
     */
    public final void write(long value, TiffByteOrder order)
            throws IOException
    {
	if (order.equals(TiffByteOrder.MAC))
	{
	    scratch[0] = (byte)(value >> 56);
	    scratch[1] = (byte)(value >> 48);
	    scratch[2] = (byte)(value >> 40);
	    scratch[3] = (byte)(value >> 32);
	    scratch[4] = (byte)(value >> 24);
	    scratch[5] = (byte)(value >> 16);
	    scratch[6] = (byte)(value >> 8);
	    scratch[7] = (byte)value;
	    stream.write(scratch, 0, 8);
	}
	else
	{
	    scratch[7] = (byte)(value >> 56);
	    scratch[6] = (byte)(value >> 48);
	    scratch[5] = (byte)(value >> 40);
	    scratch[4] = (byte)(value >> 32);
	    scratch[3] = (byte)(value >> 24);
	    scratch[2] = (byte)(value >> 16);
	    scratch[1] = (byte)(value >> 8);
	    scratch[0] = (byte)value;
	    stream.write(scratch, 0, 8);
	}
    }

    public final void write(long value)
            throws IOException
    {
        write(value, byteOrder);
    }

    public final void write(DoubleF val, TiffByteOrder order)
            throws IOException
    {
        // The raw bit pattern of the double goes through the long writer, so 1.0
        // (0x3FF0000000000000) under MAC starts with 3F F0.
        write(Double.doubleToRawLongBits(val.doubleValue()), order);
    }

    public final void write(DoubleF val)
            throws IOException
    {
        write(val, byteOrder);
    }

    /**
     * Writes elements start through start+count-1 one at a time in the instance order; a count of
     * 0 writes nothing. The same pattern repeats for every numeric array type below.
     */
    public final void write(SShortArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(UShortArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(SIntArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(UIntArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    /**
     * Single bytes have no order, so the backing array goes to the stream in one call, starting at
     * offset start.
     */
    public final void write(UByteArray array, int start, int count)
            throws IOException
    {
	stream.write(array.getBytes(), start, count);
    }

    public final void write(SByteArray array, int start, int count)
            throws IOException
    {
	stream.write(array.getBytes(), start, count);
    }

    public final void write(SRatArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(URatArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(SingleFArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final void write(DoubleFArray array, int start, int count)
            throws IOException
    {
	for (int i = 0; i < count; i++)
	{
	    write(array.getAt(start+i), byteOrder);
	}
    }

    public final ImageOutputStream getStream()
    {
	return stream;
    }

    /**
     * Swaps the target stream; later writes go to the new stream, and the byte order stays as it
     * was.
     */
    public final void setStream(ImageOutputStream value)
    {
	if (value == null)
	{
	    throw new IllegalArgumentException();
	}
	else
	{
	    stream = value;
	}
    }

    public final TiffByteOrder getByteOrder()
    {
	return byteOrder;
    }

    public final void setByteOrder(TiffByteOrder value)
    {
	byteOrder = value;
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String masked)
    {
        // Each character is XORed with a key picked by its index modulo 5, so the key sequence
        // repeats every five characters; interning returns the canonical pooled instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 124; break;
                case 1: key = 34; break;
                case 2: key = 70; break;
                case 3: key = 58; break;
                default: key = 70; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built once when the class initializes; getByteOrder uses it as the start of its bad-order
     * message.
     */
    private static final String errorPrefix = decode("");
}
