/*
 * Checks that RegisteredDecoders recognises BMP, PNG, JPEG, TIFF and PDF input by its content. It
 * also checks that each file's size, pixel format, resolution and page count are reported, and
 * that unknown data and out-of-range frames are refused. AtalaImage must decode frames exactly as
 * the JDK and PDFBox read them. Fixture files are written into a per-test temporary directory by
 * write and pdf, then reopened as ImageInputStreams. Each test keeps a static mock of
 * ImagingProduct open for its whole body, so every decoder call runs while that class's static
 * methods are stubbed.
 */
package com.ixleza.imaging.codec;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.pdf.PdfDecoder;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class RegisteredDecodersTest {

    /**
     * JUnit gives each test a fresh directory, so fixture names such as a.bmp can repeat between
     * tests.
     */
    @TempDir
    Path dir;

    /**
     * Channels are masked to 0..255; for example x = 7 gives 7·37 = 259, and 259 & 255 = 3. For
     * gray images setRGB stores a converted value, so expected pixels are read back from this
     * image rather than recomputed.
     */
    private static BufferedImage sample(int width, int height, int type) {
        BufferedImage img = new BufferedImage(width, height, type);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                img.setRGB(x, y, new java.awt.Color((x * 37) & 255, (y * 51) & 255, ((x + y) * 13) & 255).getRGB());
        return img;
    }

    private String write(String name, String format, BufferedImage img) throws Exception {
        File file = dir.resolve(name).toFile();
        // ImageIO.write returns false when no writer accepts the format and image type, so a
        // missing writer fails here instead of leaving a useless file.
        assertTrue(ImageIO.write(img, format, file));
        return file.getPath();
    }

    /**
     * Builds two pages, 144×72 and 144×144 points, each with a 60×40 filled rectangle whose green
     * component is 30·i. At 96 DPI a point is 96/72 pixel, so the pages decode to 192×96 and
     * 192×192.
     */
    private String pdf() throws Exception {
        File file = dir.resolve("doc.pdf").toFile();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(new PDRectangle(144, 72 + 72 * i));
                doc.addPage(page);
                // Each content stream is closed before doc.save, so the drawing is part of the
                // page when the document is saved.
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.setNonStrokingColor(new java.awt.Color(200, 30 * i, 90));
                    content.addRect(10, 10, 60, 40);
                    content.fill();
                }
            }
            doc.save(file);
        }
        return file.getPath();
    }

    private static void assertSamePixels(BufferedImage expected, AtalaImage actual) {
        BufferedImage bi = actual.toBufferedImage();
        assertEquals(expected.getWidth(), bi.getWidth());
        assertEquals(expected.getHeight(), bi.getHeight());
        for (int y = 0; y < bi.getHeight(); y++)
            for (int x = 0; x < bi.getWidth(); x++)
                assertEquals(expected.getRGB(x, y), bi.getRGB(x, y), "pixel " + x + "," + y);
    }

    /**
     * The stream is closed on return, so the returned AtalaImage must already hold its decoded
     * pixels.
     */
    private static AtalaImage decode(String file, int frame) throws Exception {
        try (ImageInputStream in = new FileImageInputStream(new File(file))) {
            return new AtalaImage(in, frame, null);
        }
    }

    @Test
    void registryPicksTheDecoderOfEachFormatAndGivesItsInfo() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            String bmp = write("a.bmp", "bmp", sample(9, 4, BufferedImage.TYPE_3BYTE_BGR));
            String png = write("a.png", "png", sample(8, 5, BufferedImage.TYPE_BYTE_GRAY));
            String jpg = write("a.jpg", "jpeg", sample(16, 8, BufferedImage.TYPE_3BYTE_BGR));
            String tif = write("a.tif", "tiff", sample(6, 3, BufferedImage.TYPE_3BYTE_BGR));
            String pdf = pdf();
            // Each row holds the path, expected decoder class, size and pixel format. The PNG
            // expects 8-bit grayscale because its sample is TYPE_BYTE_GRAY, and the PDF case
            // describes its first page.
            Object[][] cases = {
                {bmp, BmpDecoder.class, new Dimension(9, 4), PixelFormat.PIXEL_24BPP_BGR},
                {png, PngDecoder.class, new Dimension(8, 5), PixelFormat.PIXEL_8BPP_GRAYSCALE},
                {jpg, JpegDecoder.class, new Dimension(16, 8), PixelFormat.PIXEL_24BPP_BGR},
                {tif, TiffDecoder.class, new Dimension(6, 3), PixelFormat.PIXEL_24BPP_BGR},
                {pdf, PdfDecoder.class, new Dimension(192, 96), PixelFormat.PIXEL_24BPP_BGR}};
            for (Object[] c : cases) {
                try (ImageInputStream in = new FileImageInputStream(new File((String) c[0]))) {
                    assertEquals(c[1], RegisteredDecoders.getDecoder(in).getClass());
                    // Picking a decoder must not consume input, so the chosen decoder can read
                    // from offset 0.
                    assertEquals(0, in.getStreamPosition());
                }
                ImageInfo info = RegisteredDecoders.getImageInfo((String) c[0]);
                assertEquals(c[2], info.getSize(), (String) c[0]);
                assertEquals(c[3], info.getPixelFormat(), (String) c[0]);
            }
            assertEquals(96, RegisteredDecoders.getImageInfo(jpg).getResolution().getX());

            // Frame 1 is the 144×144-point page, i.e. 192×192 pixels, while the frame count still
            // covers the whole document.
            ImageInfo page = RegisteredDecoders.getImageInfo(pdf, 1);
            assertEquals(new Dimension(192, 192), page.getSize());
            assertEquals(2, page.getFrameCount());
        }
    }

    @Test
    void unknownStreamsAndPagesOfSingleFrameFormatsAreRefused() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream("plain text".getBytes()))) {
                assertThrows(java.io.IOException.class, () -> RegisteredDecoders.getDecoder(in));
                // A failed probe also leaves the stream at 0, so the AtalaImage constructor sees
                // the same bytes and fails the same way.
                assertEquals(0, in.getStreamPosition());
                assertThrows(java.io.IOException.class, () -> new AtalaImage(in, 0, null));
            }
            String bmp = write("b.bmp", "bmp", sample(3, 3, BufferedImage.TYPE_3BYTE_BGR));
            // A BMP has a single frame, so index 1 is refused both when reading info by path and
            // when decoding through AtalaImage.
            assertThrows(java.io.IOException.class, () -> RegisteredDecoders.getImageInfo(bmp, 1));
            assertThrows(java.io.IOException.class, () -> decode(bmp, 1));
        }
    }

    @Test
    void framesDecodeIntoAtalaImagesAsTheJdkAndPdfBoxReadThem() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            String jpg = write("c.jpg", "jpeg", sample(16, 8, BufferedImage.TYPE_3BYTE_BGR));
            // Both sides run the JDK's JPEG reader on the same bytes, so even lossy data must
            // match pixel for pixel.
            assertSamePixels(ImageIO.read(new File(jpg)), decode(jpg, 0));

            String pdf = pdf();
            AtalaImage page = decode(pdf, 1);
            try (PDDocument doc = Loader.loadPDF(new File(pdf))) {
                // The reference is page index 1 rendered by PDFBox at 96 DPI as RGB.
                assertSamePixels(new PDFRenderer(doc).renderImageWithDPI(1, 96, ImageType.RGB), page);
            }
        }
    }
}
