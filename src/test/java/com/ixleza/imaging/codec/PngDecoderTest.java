/*
 * Tests PngDecoder against ImageIO's PNG writer and reader. PNGs of many colour types and bit
 * depths, some interlaced, must decode to the expected PixelFormat with the pixels ImageIO reads.
 * 16-bit samples must be stored little-endian in B, G, R, A order, and getImageInfo must report
 * size, depth, format and resolution. Streams that are not PNGs, or are cut short, must be
 * refused.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class PngDecoderTest {

    /**
     * Gives every pixel red x*37, green y*51, blue x*y*13 and alpha x*29+40, each kept to 8 bits;
     * types without alpha drop it and palette types store whichever entry setRGB picks.
     */
    private static BufferedImage sample(BufferedImage img) {
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, new java.awt.Color((x * 37) & 255, (y * 51) & 255, (x * y * 13) & 255, (x * 29 + 40) & 255).getRGB());
        return img;
    }

    /**
     * Builds 2^bits entries with red rising evenly from 0 to 255; gray copies red into green and
     * blue, otherwise green is i*71 and blue 255-i*40, both wrapped to a byte. For 2 bits red is
     * 0, 85, 170, 255, green 0, 71, 142, 213 and blue 255, 215, 175, 135.
     */
    private static IndexColorModel palette(int bits, boolean gray) {
        int n = 1 << bits;
        byte[] r = new byte[n], g = new byte[n], b = new byte[n];
        for (int i = 0; i < n; i++) {
            r[i] = (byte) (i * 255 / (n - 1));
            g[i] = gray ? r[i] : (byte) (i * 71);
            b[i] = gray ? r[i] : (byte) (255 - i * 40);
        }
        return new IndexColorModel(bits, n, r, g, b);
    }

    // Writes a PNG, Adam7-interlaced and with a 2835 pixels/metre pHYs if asked.
    private static byte[] png(BufferedImage img, boolean interlaced, boolean phys) throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        // Turning progressive mode on makes the writer interlace the rows.
        if (interlaced)
            param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(img), param);
        if (phys) {
            // 2835 pixels per metre times 0.0254 metres per inch is about 72.009 dpi, which the
            // resolution checks accept within 0.01.
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0"), node = new IIOMetadataNode("pHYs");
            node.setAttribute("pixelsPerUnitXAxis", "2835");
            node.setAttribute("pixelsPerUnitYAxis", "2835");
            node.setAttribute("unitSpecifier", "meter");
            root.appendChild(node);
            // Merged into the writer's default metadata in the native PNG format, so only the pHYs
            // entry is added or replaced.
            meta.mergeTree("javax_imageio_png_1.0", root);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(img, null, meta), param);
        }
        writer.dispose();
        return out.toByteArray();
    }

    private static AtalaImage decode(byte[] bytes) throws Exception {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            PngDecoder decoder = new PngDecoder();
            // read follows on the same stream, so the format check must leave it where read can
            // start.
            assertTrue(decoder.isValidFormat(in));
            return decoder.read(in, null);
        }
    }

    /**
     * Turns the pixel at x of one decoded scanline back into ARGB for each format, through the
     * palette for indexed rows; any other format is read as 4 bytes B, G, R, A.
     */
    private static int argb(AtalaImage image, byte[] row, int x) {
        switch (image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            // Eight pixels per byte, first pixel in the high bit: x=10 is bit 5 of byte 1.
            return image.getPalette().getEntry((row[x >> 3] >> (7 - (x & 7))) & 1).toArgb();
        case PIXEL_4BPP_INDEXED:
            return image.getPalette().getEntry((row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 15).toArgb();
        case PIXEL_8BPP_INDEXED:
            return image.getPalette().getEntry(row[x] & 255).toArgb();
        case PIXEL_8BPP_GRAYSCALE:
            // A gray byte is copied to all three channels: 0x80 becomes 0xFF808080.
            return 0xFF000000 | (row[x] & 255) * 0x010101;
        case PIXEL_24BPP_BGR:
            return 0xFF000000 | (row[3 * x + 2] & 255) << 16 | (row[3 * x + 1] & 255) << 8 | (row[3 * x] & 255);
        default:
            return (row[4 * x + 3] & 255) << 24 | (row[4 * x + 2] & 255) << 16 | (row[4 * x + 1] & 255) << 8 | (row[4 * x] & 255);
        }
    }

    @Test
    void decodesEightBitAndSmallerPngsAsTheJdkReadsThem() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // Eleven images paired by index with the formats below; the two from index 9 on repeat
            // the kinds at indexes 3 and 7 but are written interlaced.
            BufferedImage[] images = {
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_GRAY),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, palette(2, true)),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, palette(2, false)),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, palette(4, true)),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, palette(4, false)),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_INDEXED),
                    new BufferedImage(11, 5, BufferedImage.TYPE_3BYTE_BGR),
                    new BufferedImage(11, 5, BufferedImage.TYPE_4BYTE_ABGR),
                    new BufferedImage(11, 5, BufferedImage.TYPE_BYTE_BINARY, palette(2, false)),
                    new BufferedImage(11, 5, BufferedImage.TYPE_3BYTE_BGR)};
            // Gray palettes are expected as 8-bit grayscale, colour 2-bit palettes as 4-bit
            // indexed, and the default two-colour binary image as 1-bit indexed.
            PixelFormat[] formats = {PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_1BPP_INDEXED,
                    PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE,
                    PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_24BPP_BGR,
                    PixelFormat.PIXEL_32BPP_BGRA, PixelFormat.PIXEL_4BPP_INDEXED, PixelFormat.PIXEL_24BPP_BGR};
            for (int i = 0; i < images.length; i++) {
                byte[] file = png(sample(images[i]), i >= 9, false);
                // Expected pixels come from ImageIO reading the same file, so however setRGB
                // quantised the source does not matter.
                BufferedImage jdk = ImageIO.read(new ByteArrayInputStream(file));
                AtalaImage image = decode(file);
                assertEquals(formats[i], image.getPixelFormat(), "image " + i);
                PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
                for (int y = 0; y < 5; y++) {
                    byte[] row = accessor.getReadOnlyScanline(y);
                    for (int x = 0; x < 11; x++)
                        assertEquals(jdk.getType() == BufferedImage.TYPE_BYTE_GRAY // getRGB would apply the gray gamma
                                ? 0xFF000000 | jdk.getRaster().getSample(x, y, 0) * 0x010101 : jdk.getRGB(x, y),
                                argb(image, row, x), "image " + i + " at " + x + "," + y);
                }
                accessor.dispose();
            }
        }
    }

    @Test
    void decodesSixteenBitPngsWithTheirSamplesLittleEndian() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // 16-bit RGB and RGBA colour models, so the writer gets 16-bit samples to store.
            ComponentColorModel rgb16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                    Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
            ComponentColorModel rgba16 = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false,
                    Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
            BufferedImage[] images = {new BufferedImage(9, 4, BufferedImage.TYPE_USHORT_GRAY),
                    new BufferedImage(rgb16, rgb16.createCompatibleWritableRaster(9, 4), false, null),
                    new BufferedImage(rgba16, rgba16.createCompatibleWritableRaster(9, 4), false, null)};
            PixelFormat[] formats = {PixelFormat.PIXEL_16BPP_GRAYSCALE, PixelFormat.PIXEL_48BPP_BGR, PixelFormat.PIXEL_64BPP_BGRA};
            for (int i = 0; i < 3; i++) {
                WritableRaster raster = images[i].getRaster();
                // Sample values are (x*7001 + y*313 + b*20011) mod 65536, for example 7001 at x=1,
                // y=0, band 0, so both bytes of a sample vary.
                for (int y = 0; y < 4; y++)
                    for (int x = 0; x < 9; x++)
                        for (int b = 0; b < raster.getNumBands(); b++)
                            raster.setSample(x, y, b, (x * 7001 + y * 313 + b * 20011) & 0xFFFF);
                byte[] file = png(images[i], false, false);
                // Expected samples come from ImageIO's read of the file, not from the raster that
                // was written.
                WritableRaster jdk = ImageIO.read(new ByteArrayInputStream(file)).getRaster();
                AtalaImage image = decode(file);
                assertEquals(formats[i], image.getPixelFormat());
                int bands = raster.getNumBands();
                PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
                for (int y = 0; y < 4; y++) {
                    byte[] row = accessor.getReadOnlyScanline(y);
                    for (int x = 0; x < 9; x++)
                        for (int b = 0; b < bands; b++) {
                            // Band b of pixel x sits at 2*(bands*x + slot), where colour bands
                            // reverse (R to slot 2, G to 1, B to 0), alpha stays at 3 and gray
                            // uses slot 0; for example RGB pixel 1, red, is at 2*(3+2) = 10.
                            int o = 2 * (bands * x + (bands > 1 && b < 3 ? 2 - b : b)); // B,G,R,A
                            // Low byte first: 7001 = 0x1B59 is stored as 0x59 then 0x1B.
                            assertEquals(jdk.getSample(x, y, b), (row[o] & 255) | (row[o + 1] & 255) << 8);
                        }
                }
                accessor.dispose();
            }
        }
    }

    @Test
    void imageInfoGivesSizeFormatAndDpi() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // A 13x6 ARGB image with the 2835 pixels-per-metre pHYs entry.
            byte[] file = png(sample(new BufferedImage(13, 6, BufferedImage.TYPE_INT_ARGB)), false, true);
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(file))) {
                ImageInfo info = new PngDecoder().getImageInfo(in);
                assertEquals(13, info.getSize().width);
                assertEquals(6, info.getSize().height);
                assertEquals(32, info.getColorDepth());
                assertEquals(PixelFormat.PIXEL_32BPP_BGRA, info.getPixelFormat());
                assertEquals(72.0, info.getResolution().getX(), 0.01);
                assertEquals(72.0, info.getResolution().getY(), 0.01);
            }
            assertEquals(72.0, decode(file).getResolution().getX(), 0.01);
        }
    }

    @Test
    void rejectsStreamsThatAreNotWholePngs() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            PngDecoder decoder = new PngDecoder();
            // 64 bytes beginning with BM, the BMP signature, and zeros after.
            byte[] bmp = new byte[64];
            bmp[0] = 'B';
            bmp[1] = 'M';
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bmp))) {
                in.seek(1);
                assertFalse(decoder.isValidFormat(in));
                // The check must put the stream back where it found it, here at 1, not at 0.
                assertEquals(1, in.getStreamPosition());
                in.seek(0);
                assertThrows(CodecException.class, () -> decoder.read(in, null));
            }
            // Three bytes are too short to hold the PNG signature.
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(new byte[3]))) {
                assertFalse(decoder.isValidFormat(in));
            }
            byte[] file = png(sample(new BufferedImage(40, 30, BufferedImage.TYPE_3BYTE_BGR)), false, false);
            int idat = 8;
            // Walks the chunks from just past the 8-byte signature: each has 4 length bytes, 4
            // type bytes, its data and a 4-byte CRC, so the next starts 12 + length further on.
            while (!new String(file, idat + 4, 4, "US-ASCII").equals("IDAT"))
                idat += 12 + ((file[idat] & 255) << 24 | (file[idat + 1] & 255) << 16 | (file[idat + 2] & 255) << 8 | (file[idat + 3] & 255));
            // Keeps the file up to and including IDAT's length, type and first 40 data bytes.
            byte[] cut = Arrays.copyOf(file, idat + 8 + 40);
            // Rewrites the big-endian length to 40, to match the bytes kept.
            cut[idat] = cut[idat + 1] = cut[idat + 2] = 0;
            cut[idat + 3] = 40;
            byte[] end = {0, 0, 0, 0, 'I', 'E', 'N', 'D', 0, 0, 0, 0};
            // Leaves 4 zero bytes as IDAT's CRC, then appends an IEND chunk with zero length and a
            // zero CRC.
            byte[] truncated = Arrays.copyOf(cut, cut.length + 4 + end.length);
            System.arraycopy(end, 0, truncated, cut.length + 4, end.length);
            // Decoding must fail with CodecException rather than return an image from the cut
            // data.
            assertThrows(CodecException.class, () -> decode(truncated));
        }
    }
}
