/*
 * Checks TiffDocument against the JDK's own TIFF reader and writer. tiff builds multi-page inputs
 * with the JDK writer, and TiffDocument reads or combines them. jdkFrames decodes the output so
 * that assertSamePixels can compare it pixel by pixel with the source images. The tests list pages
 * with their sizes and pixel formats, save a chosen subset in a new order, combine files of both
 * byte orders and refuse a stream that is not TIFF. Static methods of ImagingProduct are mocked
 * while TiffDocument is built or combines files.
 */
package com.ixleza.imaging.codec.tiff;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteOrder;
import java.nio.file.Files;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class TiffDocumentTest {

    /**
     * Fills each pixel with red (x*37)&255, green (y*51)&255 and blue (x*y*13)&255, so
     * neighbouring pixels differ; at (1,1) that is (37,51,13). setRGB converts each colour to the
     * image's own type, so the binary and gray pages hold black and white or gray levels.
     */
    static BufferedImage sample(int type, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                img.setRGB(x, y, new java.awt.Color((x * 37) & 255, (y * 51) & 255, (x * y * 13) & 255).getRGB());
        return img;
    }

    /**
     * Three pages, one for each compression path in tiff: 40x30 one-bit, 25x18 gray and 9x7
     * three-byte BGR.
     */
    static final BufferedImage[] PAGES = {
            sample(BufferedImage.TYPE_BYTE_BINARY, 40, 30),
            sample(BufferedImage.TYPE_BYTE_GRAY, 25, 18),
            sample(BufferedImage.TYPE_3BYTE_BGR, 9, 7)};
    /** A TIFF of the images written by the JDK in the given byte order: G4 and LZW strips, Deflate tiles for gray. */
    static byte[] tiff(ByteOrder order, BufferedImage... images) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            // The byte order is set before the stream is handed to the writer, which takes its
            // byte order from the stream it writes to.
            out.setByteOrder(order);
            writer.setOutput(out);
            // A write sequence lets each writeToSequence call append one more page to the same
            // file.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < images.length; i++) {
                // Each page gets a fresh parameter, since compression and tiling depend on the
                // image type.
                ImageWriteParam param = writer.getDefaultWriteParam();
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                int type = images[i].getType();
                param.setCompressionType(type == BufferedImage.TYPE_BYTE_BINARY ? "CCITT T.6"
                        : type == BufferedImage.TYPE_BYTE_GRAY ? "Deflate" : "LZW");
                if (type == BufferedImage.TYPE_BYTE_GRAY) {
                    param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
                    // 16x16 tiles on the 25x18 gray page give a 2x2 grid of tiles, three of them
                    // only partly filled.
                    param.setTiling(16, 16, 0, 0);
                }
                writer.writeToSequence(new IIOImage(images[i], null, null), param);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        return bytes.toByteArray();
    }

    static BufferedImage[] jdkFrames(byte[] tiff) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff))) {
            reader.setInput(in);
            // getNumImages(true) reads through the whole stream to count pages, so every page of
            // the file comes back, in file order.
            BufferedImage[] frames = new BufferedImage[reader.getNumImages(true)];
            for (int i = 0; i < frames.length; i++)
                frames[i] = reader.read(i);
            return frames;
        } finally {
            reader.dispose();
        }
    }

    static void assertSamePixels(BufferedImage expected, BufferedImage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++)
            for (int x = 0; x < expected.getWidth(); x++)
                assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
    }

    @Test
    void listsPagesAndSavesTheChosenOnes() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class);
                ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(tiff(ByteOrder.BIG_ENDIAN, PAGES)))) {
            TiffDocument doc = new TiffDocument(in);
            assertEquals(3, doc.getPages().size());
            // One-bit, gray and BGR sources are expected to map to 1bpp indexed, 8bpp grayscale
            // and 24bpp BGR.
            PixelFormat[] formats = {PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR};
            for (int i = 0; i < 3; i++) {
                assertEquals(PAGES[i].getWidth(), doc.getPages().get(i).getSize().width);
                assertEquals(PAGES[i].getHeight(), doc.getPages().get(i).getSize().height);
                assertEquals(formats[i], doc.getPages().get(i).getPixelFormat());
            }

            // An empty document takes pages from doc, and they are saved in the order added, so
            // the BGR page comes first and the one-bit page second.
            TiffDocument chosen = new TiffDocument();
            chosen.getPages().add(doc.getPages().get(2));
            chosen.getPages().add(doc.getPages().get(0));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                chosen.save(out);
            }
            BufferedImage[] back = jdkFrames(bytes.toByteArray());
            assertEquals(2, back.length);
            assertSamePixels(PAGES[2], back[0]);
            assertSamePixels(PAGES[0], back[1]);
        }
    }

    @Test
    void combinesFilesOfBothByteOrders(@TempDir File dir) throws Exception {
        File first = new File(dir, "first.tif");
        File second = new File(dir, "second.tif");
        File joined = new File(dir, "joined.tif");
        // The big-endian file holds two pages and the little-endian file three, so one output
        // draws on both byte orders.
        Files.write(first.toPath(), tiff(ByteOrder.BIG_ENDIAN, PAGES[0], PAGES[1]));
        Files.write(second.toPath(), tiff(ByteOrder.LITTLE_ENDIAN, PAGES[2], PAGES[1], PAGES[0]));
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // The first path is the output and the inputs follow. Their pages are appended in
            // argument order, giving the five pages listed in expected.
            TiffDocument.combine(joined.getPath(), first.getPath(), second.getPath());
        }
        BufferedImage[] back = jdkFrames(Files.readAllBytes(joined.toPath()));
        BufferedImage[] expected = {PAGES[0], PAGES[1], PAGES[2], PAGES[1], PAGES[0]};
        assertEquals(5, back.length);
        for (int i = 0; i < 5; i++)
            assertSamePixels(expected[i], back[i]);
    }

    @Test
    void refusesAStreamThatIsNotTiff() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class);
                ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream("BM not a tiff".getBytes("ISO-8859-1")))) {
            // A stream that starts with BM has no TIFF header, and the constructor reports this as
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> new TiffDocument(in));
        }
    }
}
