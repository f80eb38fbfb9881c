/*
 * Round-trips TIFF data between TiffDecoder, TiffEncoder and the JDK's own TIFF plugin. One test
 * writes a two-page little-endian file with the JDK writer and checks that TiffDecoder probes,
 * counts, describes and reads each page as the JDK does. The other test encodes with TiffEncoder
 * and uses the JDK reader to check that pixels, the compression tag and the resolution survive.
 * ImagingProduct is statically mocked around the codec calls.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class TiffCodecTest {

    /**
     * For TYPE_BYTE_BINARY, setRGB stores each colour as black or white, so expected values are
     * read back from this image and not recomputed.
     */
    private static BufferedImage sample(int type, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                img.setRGB(x, y, new java.awt.Color((x * 37) & 255, (y * 51) & 255, (x * y * 13) & 255).getRGB());
        return img;
    }

    private static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++)
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
    }

    @Test
    void decodesFramesAsTheJdkReadsThem() throws Exception {
        // The two pages differ in size and in depth: page 0 is 1-bit 40×30 and page 1 is 24-bit
        // 9×7.
        BufferedImage[] pages = {sample(BufferedImage.TYPE_BYTE_BINARY, 40, 30), sample(BufferedImage.TYPE_3BYTE_BGR, 9, 7)};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            // The byte order is set before the writer receives the stream, so the header is
            // written little-endian and the decoder must accept that order.
            out.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            writer.setOutput(out);
            // A write sequence puts both pages into one file as successive directories, and
            // endWriteSequence completes it before the stream closes.
            writer.prepareWriteSequence(null);
            for (BufferedImage page : pages)
                writer.writeToSequence(new javax.imageio.IIOImage(page, null, null), null);
            writer.endWriteSequence();
        }
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class);
                ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            TiffDecoder decoder = new TiffDecoder();
            // Probing must leave the position at 0 so that later calls on the same stream start at
            // the header.
            assertTrue(decoder.isValidFormat(in));
            assertEquals(0, in.getStreamPosition());
            assertEquals(2, decoder.getFrameCount(in));
            // Frame 1 is the BGR page: 9×7, 24 bits, PIXEL_24BPP_BGR, with the whole file's frame
            // count of 2 and a horizontal resolution of 96.
            ImageInfo info = decoder.getImageInfo(in, 1);
            assertEquals(9, info.getSize().width);
            assertEquals(7, info.getSize().height);
            assertEquals(24, info.getColorDepth());
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, info.getPixelFormat());
            assertEquals(2, info.getFrameCount());
            assertEquals(96, info.getResolution().getX());
            assertEquals(PixelFormat.PIXEL_1BPP_INDEXED, decoder.getImageInfo(in, 0).getPixelFormat());
            for (int i = 0; i < 2; i++)
                assertSamePixels(pages[i], decoder.read(in, i, null).toBufferedImage());
            // Only indices 0 and 1 exist, and index 2 throws IndexOutOfBoundsException.
            assertThrows(IndexOutOfBoundsException.class, () -> decoder.read(in, 2, null));
            // Data that starts with the BMP signature is not taken for TIFF.
            assertFalse(decoder.isValidFormat(ImageIO.createImageInputStream(new ByteArrayInputStream(new byte[] {'B', 'M', 0, 0}))));
        }
    }

    @Test
    void encodesGroup4AndDeflateWithTheResolution() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // Entries are paired by index: Group 4 for the 1-bit image and Deflate for the 24-bit
            // one, each with the compression code the JDK must read back.
            BufferedImage[] sources = {sample(BufferedImage.TYPE_BYTE_BINARY, 40, 30), sample(BufferedImage.TYPE_3BYTE_BGR, 9, 7)};
            TiffCompression[] compressions = {TiffCompression.GROUP_4_FAX_ENCODING, TiffCompression.DEFLATE};
            int[] codes = {BaselineTIFFTagSet.COMPRESSION_CCITT_T_6, BaselineTIFFTagSet.COMPRESSION_ZLIB};
            for (int i = 0; i < 2; i++) {
                AtalaImage image = AtalaImage.fromBufferedImage(sources[i]);
                // Different x and y values make a swapped pair of axes fail the checks below.
                image.setResolution(new Dpi(200, 150, ResolutionUnit.DOTS_PER_INCH));
                TiffEncoder encoder = new TiffEncoder();
                encoder.setCompression(compressions[i]);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int written;
                try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                    written = encoder.save(out, image, null);
                }
                // save returns the number of bytes it wrote, which must equal the whole buffer.
                assertEquals(bytes.size(), written);
                ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
                try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                    reader.setInput(in);
                    assertSamePixels(sources[i], reader.read(0));
                    IIOMetadata metadata = reader.getImageMetadata(0);
                    assertEquals(codes[i], TIFFDirectory.createFromMetadata(metadata)
                            .getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0));
                    // TiffDecoder gets the same stream after the JDK reader has moved through it,
                    // so it must locate frame 0 itself. TIFF stores resolution as a rational,
                    // hence the 1e-9 tolerance.
                    Dpi dpi = new TiffDecoder().getImageInfo(in, 0).getResolution();
                    assertEquals(200, dpi.getX(), 1e-9);
                    assertEquals(150, dpi.getY(), 1e-9);
                }
                // Each loop iteration takes a new reader, so each one is disposed here.
                reader.dispose();
            }
        }
    }
}
