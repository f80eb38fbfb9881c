/*
 * Checks the TIFF value types and TiffValueWriter at the byte level. SLong is written into a
 * UByteArray and read back in both byte orders. The writer's output for a mix of types is compared
 * byte for byte under PC and MAC order. getByteOrder is checked on two TIFF headers and on one
 * stream that is not TIFF.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.codec.CodecException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;
import org.junit.jupiter.api.Test;

class TiffValuesTest {

    @Test
    void sLongWritesAndReadsBothByteOrders() {
        SLong value = new SLong(0x0102030405060708L);
        UByteArray buffer = new UByteArray(new byte[10]);
        // MAC order writes the eight bytes most significant first, starting at offset 1, which
        // leaves bytes 0 and 9 at zero.
        value.llCopyBytes(buffer, TiffByteOrder.MAC, 1);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 0}, buffer.getBytes());
        SLong back = new SLong();
        // fromBytes returns 9, the offset just past the eight bytes read from offset 1.
        assertEquals(9, SLong.fromBytes(back, buffer.getBytes(), 1, 8, TiffByteOrder.MAC));
        assertEquals(0x0102030405060708L, back.longValue());

        new SLong(-2).llCopyBytes(buffer, TiffByteOrder.PC, 0);
        // PC order stores -2 least significant first, as 0xFE followed by seven 0xFF. Only the
        // first eight bytes are compared because bytes 8 and 9 still hold the 8 and 0 from the MAC
        // write.
        assertArrayEquals(new byte[] {-2, -1, -1, -1, -1, -1, -1, -1}, java.util.Arrays.copyOf(buffer.getBytes(), 8));
        SLong.fromBytes(back, buffer.getBytes(), 0, 8, TiffByteOrder.PC);
        assertEquals(-2, back.longValue());

        // The double constructor takes only whole values: 3.0 gives 3, while 2.5 and -0.5f are
        // refused.
        assertEquals(3, new SLong(3.0).longValue());
        assertThrows(IllegalArgumentException.class, () -> new SLong(2.5));
        assertThrows(IllegalArgumentException.class, () -> new SLong(-0.5f));
    }

    /**
     * Writes 20 bytes: a 2-byte UShort, a 4-byte SInt, one rational of 1 over 3 as two 4-byte
     * parts, a 4-byte float and 2 raw bytes. Closing the stream flushes its cache into bytes
     * before they are read.
     */
    private static byte[] written(TiffByteOrder order) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        TiffValueWriter writer = new TiffValueWriter(out, order);
        writer.write(new UShort(0x1234));
        writer.write(new SInt(-2));
        writer.write(new URatArray(new int[] {1, 3}), 0, 1);
        writer.write(new SingleF(1f));
        writer.write(new UByteArray(new byte[] {9, 8}), 0, 2);
        out.close();
        return bytes.toByteArray();
    }

    @Test
    void valueWriterWritesInItsByteOrder() throws Exception {
        // Single bytes keep their order while multi-byte values flip: 0x1234 is 34 12 in PC and 12
        // 34 in MAC, and 1f is the IEEE 754 pattern 0x3F800000.
        assertArrayEquals(new byte[] {0x34, 0x12, -2, -1, -1, -1, 1, 0, 0, 0, 3, 0, 0, 0, 0, 0, (byte) 0x80, 0x3f, 9, 8},
                written(TiffByteOrder.PC));
        assertArrayEquals(new byte[] {0x12, 0x34, -1, -1, -1, -2, 0, 0, 0, 1, 0, 0, 0, 3, 0x3f, (byte) 0x80, 0, 0, 9, 8},
                written(TiffByteOrder.MAC));
    }

    @Test
    void valueWriterTellsTheByteOrderOfAStream() throws Exception {
        MemoryCacheImageInputStream in = new MemoryCacheImageInputStream(new ByteArrayInputStream("II*\0MM".getBytes("ISO-8859-1")));
        assertEquals(TiffByteOrder.PC, TiffValueWriter.getByteOrder(in));
        // getByteOrder leaves the stream at position 0, so the header can still be read after the
        // check.
        assertEquals(0, in.getStreamPosition());
        assertEquals(TiffByteOrder.MAC, TiffValueWriter.getByteOrder(
                new MemoryCacheImageInputStream(new ByteArrayInputStream("MM\0*".getBytes("ISO-8859-1")))));
        assertThrows(CodecException.class, () -> TiffValueWriter.getByteOrder(
                new MemoryCacheImageInputStream(new ByteArrayInputStream("BM".getBytes("ISO-8859-1")))));
    }
}
