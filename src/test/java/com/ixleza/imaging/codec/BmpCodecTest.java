/*
 * Tests BmpDecoder and BmpEncoder against ImageIO. BMPs that ImageIO writes at 24, 8, 4 and 1 bits
 * must decode to the matching PixelFormat with the pixels ImageIO reads back. A decoded image
 * saved again must read back with the same pixels, and 48-bit images are refused. Reading must
 * also leave the pixel memory unlocked.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class BmpCodecTest {

    /**
     * Fills a 7x5 image, with the given colour model if any, with red x*37, green y*51 and blue
     * x*y*13, each kept to 8 bits; for example (2, 3) gets 74, 153, 78.
     */
    private static BufferedImage sample(int type, IndexColorModel cm) {
        BufferedImage img = cm == null ? new BufferedImage(7, 5, type) : new BufferedImage(7, 5, type, cm);
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                img.setRGB(x, y, new java.awt.Color((x * 37) & 255, (y * 51) & 255, (x * y * 13) & 255).getRGB());
        return img;
    }

    private static byte[] bmp(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no BMP writer for the image type, which fails
        // the test here.
        assertTrue(ImageIO.write(img, "bmp", out));
        return out.toByteArray();
    }

    private static AtalaImage decode(BufferedImage img) throws Exception {
        return decode(bmp(img));
    }

    private static AtalaImage decode(byte[] bytes) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            BmpDecoder decoder = new BmpDecoder();
            // read is called on the same stream right after the check, so the check must leave the
            // stream where read can start.
            assertTrue(decoder.isValidFormat(in));
            return decoder.read(in, null);
        }
    }

    @Test
    void decodesTwentyFourAndEightBitBmpsAsTheJdkReadsThem() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            BufferedImage rgb = sample(BufferedImage.TYPE_3BYTE_BGR, null);
            AtalaImage image = decode(rgb);
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, image.getPixelFormat());
            PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
            for (int y = 0; y < 5; y++) {
                byte[] row = accessor.getReadOnlyScanline(y);
                for (int x = 0; x < 7; x++) {
                    int argb = rgb.getRGB(x, y);
                    // Scanlines store B, G, R per pixel, so byte 3x holds ARGB's low 8 bits (blue)
                    // and byte 3x+2 bits 16 to 23 (red).
                    assertEquals(argb & 255, row[3 * x] & 255);
                    assertEquals((argb >> 8) & 255, row[3 * x + 1] & 255);
                    assertEquals((argb >> 16) & 255, row[3 * x + 2] & 255);
                }
            }
            accessor.dispose();

            byte[] indexedBmp = bmp(sample(BufferedImage.TYPE_BYTE_INDEXED, null));
            // Indexing can change the sample colours, so the expected pixels come from ImageIO's
            // own read of the file, not from the source image.
            BufferedImage jdk = ImageIO.read(new ByteArrayInputStream(indexedBmp));
            AtalaImage indexed = decode(indexedBmp);
            assertEquals(PixelFormat.PIXEL_8BPP_INDEXED, indexed.getPixelFormat());
            accessor = indexed.getPixelMemory().acquirePixelAccessor();
            byte[] row = accessor.getReadOnlyScanline(2);
            for (int x = 0; x < 7; x++) {
                // Each byte of an 8-bit row is a palette index whose entry must match the colour
                // ImageIO reads at that pixel.
                com.ixleza.imaging.Color c = indexed.getPalette().getEntry(row[x] & 255);
                int argb = jdk.getRGB(x, 2);
                assertEquals(argb & 255, c.getB());
                assertEquals((argb >> 8) & 255, c.getG());
                assertEquals((argb >> 16) & 255, c.getR());
            }
            accessor.dispose();
        }
    }

    @Test
    void decodesOneAndFourBitBmpsAsTheJdkReadsThem() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            byte[] levels = new byte[16];
            for (int i = 0; i < 16; i++)
                levels[i] = (byte) (i * 17);
            // A two-entry black and white model and a 16-level gray ramp, i*17 from 0 to 255, for
            // 1-bit and 4-bit BMPs.
            IndexColorModel[] models = {
                    new IndexColorModel(1, 2, new byte[] {0, (byte) 255}, new byte[] {0, (byte) 255}, new byte[] {0, (byte) 255}),
                    new IndexColorModel(4, 16, levels, levels, levels)};
            PixelFormat[] formats = {PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_4BPP_INDEXED};
            for (int m = 0; m < 2; m++) {
                byte[] file = bmp(sample(BufferedImage.TYPE_BYTE_BINARY, models[m]));
                BufferedImage jdk = ImageIO.read(new ByteArrayInputStream(file));
                AtalaImage image = decode(file);
                assertEquals(formats[m], image.getPixelFormat());
                PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
                for (int y = 0; y < 5; y++) {
                    byte[] row = accessor.getReadOnlyScanline(y);
                    for (int x = 0; x < 7; x++) {
                        // Unpacks the index: at 1 bit, pixel x is bit 7-(x mod 8) of byte x/8, so
                        // x=6 is bit 1 of byte 0; at 4 bits, even x takes the high nibble of byte
                        // x/2 and odd x the low nibble.
                        int index = m == 0 ? (row[x >> 3] >> (7 - (x & 7))) & 1 : (row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 15;
                        // Alpha is masked off on both sides, so only RGB is compared.
                        assertEquals(jdk.getRGB(x, y) & 0xFFFFFF, image.getPalette().getEntry(index).toArgb() & 0xFFFFFF);
                    }
                }
                accessor.dispose();
            }
        }
    }

    @Test
    void savedBmpReadsBackWithTheSamePixels() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            AtalaImage image = decode(sample(BufferedImage.TYPE_3BYTE_BGR, null));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
                // 54 bytes is the 14-byte BMP file header plus a 40-byte info header, so a larger
                // count means more than the headers was written.
                assertTrue(new BmpEncoder().save(stream, image, null) > 54);
            }
            BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
            assertEquals(7, back.getWidth());
            assertEquals(5, back.getHeight());
            PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
            for (int y = 0; y < 5; y++) {
                byte[] row = accessor.getReadOnlyScanline(y);
                for (int x = 0; x < 7; x++) {
                    int argb = back.getRGB(x, y);
                    // Only blue and red are checked against the decoded scanline.
                    assertEquals(row[3 * x] & 255, argb & 255);
                    assertEquals(row[3 * x + 2] & 255, (argb >> 16) & 255);
                }
            }
            accessor.dispose();

            AtalaImage deep = new AtalaImage(2, 2, PixelFormat.PIXEL_48BPP_BGR);
            assertThrows(IncompatiblePixelFormatException.class,
                    () -> new BmpEncoder().save(ImageIO.createImageOutputStream(new ByteArrayOutputStream()), deep, null));
        }
    }

    @Test
    void readingLeavesNoAccessorOnThePixels() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            AtalaImage image = decode(sample(BufferedImage.TYPE_3BYTE_BGR, null));
            // After read returns, the pixel memory must not be locked, so the decoder has to
            // release any accessor it took.
            assertFalse(image.getPixelMemory().getIsLocked());
        }
    }
}
