/*
 * Checks that ScanlineReorderStream turns an image's scanlines into the byte layout a push encoder
 * expects, and that encoders fed from it produce data their decoders read back. The image helper
 * builds test images. The run helper wires an encoder to an in-memory output stream and then
 * copies the reordered rows through it. Each test compares the output bytes with scanlines read
 * straight from the source image, and the top three rows of every test image are all 0xFF, which
 * the JPEG check relies on.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.MLImageOutputStreamWrapper;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.PushFilter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;

class ScanlineReorderStreamTest {

    /**
     * Fills every scanline byte. Rows below 3 get 0xFF, and later rows get (i*31 + y*seed) % 251,
     * so bytes vary with column and row; for example row 3, seed 7, byte 2 gives (62+21)%251 = 83.
     * Each scanline is released after it is written, and the accessor is disposed before the image
     * is returned.
     */
    static AtalaImage image(int w, int h, PixelFormat pf, int seed) {
        AtalaImage img = new AtalaImage(w, h, pf);
        PixelAccessor a = img.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < h; y++) {
            byte[] row = a.acquireScanline(y);
            for (int i = 0; i < row.length; i++)
                row[i] = (byte) (y < 3 ? 0xFF : (i * 31 + y * seed) % 251);
            a.releaseScanline();
        }
        a.dispose();
        return img;
    }

    /**
     * The encoder must wrap the output before copyTo pushes rows into it in chunks of 1024 bytes,
     * and the bytes are collected only after copyTo returns.
     */
    static byte[] run(PushFilter encoder, ScanlineReorderStream source) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        encoder.wrap(new MLImageOutputStreamWrapper(out));
        source.copyTo(encoder, 1024);
        return out.toByteArray();
    }

    @Test
    void bgrRowsComeOutAsRgbAndOneBitRowsInverted() throws Exception {
        AtalaImage bgr = image(5, 4, PixelFormat.PIXEL_24BPP_BGR, 7);
        byte[] rgb = run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(bgr, false, ScanlineLayout.RGB));
        // 5 pixels times 3 bytes times 4 rows gives 60 bytes, so row 3 starts at offset 45.
        assertEquals(5 * 3 * 4, rgb.length);
        byte[] row = bgr.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3);
        for (int x = 0; x < 5; x++)
            for (int c = 0; c < 3; c++)
                assertEquals(row[3 * x + 2 - c], rgb[45 + 3 * x + c]);

        // Under the RGB layout, 4-byte BGRA pixels drop their alpha, so the output is still 60
        // bytes. Pixel 4 of row 3 lands at 45+12, with its red taken from source byte 18 and its
        // blue from source byte 16.
        AtalaImage bgra = image(5, 4, PixelFormat.PIXEL_32BPP_BGRA, 7);
        byte[] noAlpha = run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(bgra, false, ScanlineLayout.RGB));
        row = bgra.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3);
        assertEquals(60, noAlpha.length);
        assertEquals(row[4 * 4 + 2], noAlpha[45 + 12]);
        assertEquals(row[4 * 4], noAlpha[45 + 14]);

        // At one bit per pixel, 12 pixels need 2 bytes per row, so 4 rows give 8 bytes. With
        // inversion on, the last byte is the complement of byte 1 of row 3, and asking for CMYK
        // from this format fails at construction.
        AtalaImage bits = image(12, 4, PixelFormat.PIXEL_1BPP_INDEXED, 5);
        byte[] inverted = run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(bits, true, ScanlineLayout.AS_IS));
        row = bits.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3);
        assertEquals(8, inverted.length);
        assertEquals((byte) ~row[1], inverted[7]);
        assertThrows(IllegalArgumentException.class,
                () -> new ScanlineReorderStream(bits, false, ScanlineLayout.CMYK));
    }

    @Test
    void argbRowsPutTheAlphaFirst() throws Exception {
        AtalaImage bgra = image(5, 4, PixelFormat.PIXEL_32BPP_BGRA, 7);
        // ARGB keeps all four bytes and reverses them, so alpha (source byte 3) comes first. Rows
        // are 20 bytes, so row 3 starts at 60 and pixel 2 at 68.
        byte[] argb = run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(bgra, false, ScanlineLayout.ARGB));
        byte[] row = bgra.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(3);
        assertEquals(80, argb.length);
        for (int c = 0; c < 4; c++)
            assertEquals(row[4 * 2 + 3 - c], argb[60 + 4 * 2 + c]);
    }

    @Test
    void encodersGiveDataTheirDecodersReadBack() throws Exception {
        // A width of 2704 makes each 1-bit row 338 bytes. The Group 4 encoder needs its width and
        // height set before rows arrive.
        AtalaImage bits = image(2704, 9, PixelFormat.PIXEL_1BPP_INDEXED, 3);
        MLPushWriteStreamCCITT g4 = new MLPushWriteStreamCCITT();
        g4.setWidth(2704);
        g4.setHeight(9);
        byte[] code = run(g4, new ScanlineReorderStream(bits, false, ScanlineLayout.AS_IS));
        // K = -1 selects Group 4 decoding in the PDFBox CCITT filter, with Columns and Rows
        // matching the encoder, and the decoded bytes must equal the uncompressed rows.
        COSDictionary parms = new COSDictionary();
        parms.setInt(COSName.K, -1);
        parms.setInt(COSName.COLUMNS, 2704);
        parms.setInt(COSName.ROWS, 9);
        COSDictionary dict = new COSDictionary();
        dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
        dict.setItem(COSName.DECODE_PARMS, parms);
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(new ByteArrayInputStream(code), decoded, dict, 0);
        byte[] raw = run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(bits, false, ScanlineLayout.AS_IS));
        assertArrayEquals(raw, decoded.toByteArray());

        AtalaImage gray = image(30, 20, PixelFormat.PIXEL_8BPP_GRAYSCALE, 9);
        // The Flate output is a zlib stream, so InflaterInputStream recovers the raw rows byte for
        // byte.
        byte[] flate = run(new MLPushWriteStreamFlate(), new ScanlineReorderStream(gray, false, ScanlineLayout.AS_IS));
        assertArrayEquals(run(new MLPushWriteStreamRaw(), new ScanlineReorderStream(gray, false, ScanlineLayout.AS_IS)),
                new InflaterInputStream(new ByteArrayInputStream(flate)).readAllBytes());

        // The DCT encoder takes its channel count, size and quality before the RGB rows are
        // pushed.
        MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
        dct.setChannelsPerPixel(3);
        dct.setWidth(30);
        dct.setHeight(20);
        dct.setQuality(90);
        byte[] jpeg = run(dct, new ScanlineReorderStream(image(30, 20, PixelFormat.PIXEL_24BPP_BGR, 9), false, ScanlineLayout.RGB));
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        // Pixel (4,1) lies in the all-0xFF top rows, so after lossy JPEG its blue and red channels
        // must still be above 240.
        assertTrue((read.getRGB(4, 1) & 0xFF) > 240 && (read.getRGB(4, 1) >> 16 & 0xFF) > 240);
    }
}
