/*
 * Tests PdfEncoder and PdfImage by writing PDFs into a MemoryImageOutputStream and searching the
 * output as text. encode decodes the bytes as ISO-8859-1, so each byte becomes one character and
 * image stream data converts back to the exact bytes. count and images locate objects, filters and
 * stream data with string and regex matching. ImagingProduct and, where encoding runs,
 * JoltPdfEncoderProduct are statically mocked.
 */
package com.ixleza.imaging.codec.pdf;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class PdfEncoderTest {

    static String encode(PdfCompressionType type, AtalaImage... images) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        // The returned count must equal the stream length, so save reports every byte it wrote.
        int written = new PdfEncoder(new PdfCodecCompression(type)).save(out, Arrays.asList(images));
        assertEquals(out.length(), written);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    static int count(String pdf, String s) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a/b/"
        // split on "/" gives three pieces, hence 2.
        return pdf.split(Pattern.quote(s), -1).length - 1;
    }

    /** The filters and data of the image objects, in the order written. */
    static List<String[]> images(String pdf) {
        List<String[]> found = new ArrayList<>();
        // Matches an image object whose single filter, Image subtype and closing >> share one
        // line. DOTALL lets the lazy data group cross newlines inside binary data, and it stops at
        // the first \nendstream.
        Matcher m = Pattern.compile("/Filter \\[ /(\\w+) \\][^\\n]*/Subtype /Image[^\\n]*>>\nstream\n(.*?)\nendstream",
                Pattern.DOTALL).matcher(pdf);
        while (m.find())
            found.add(new String[] { m.group(1), m.group(2) });
        return found;
    }

    /**
     * A 24×10 one-bit image with three pixel bytes per row: row y holds y·37, 0xF0 and y·11 cut to
     * a byte, so row 6 is 0xDE, 0xF0, 0x42.
     */
    static AtalaImage bits() {
        AtalaImage img = new AtalaImage(24, 10, PixelFormat.PIXEL_1BPP_INDEXED);
        PixelAccessor a = img.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 10; y++)
            a.writeScanline(y, new byte[] { (byte) (y * 37), (byte) 0xF0, (byte) (y * 11), 0 });
        a.dispose();
        return img;
    }

    @Test
    void savesEachImageAsAnImageObjectOnAPageOfItsOwn() throws Exception {
        try (MockedStatic<ImagingProduct> imaging = mockStatic(ImagingProduct.class);
                MockedStatic<JoltPdfEncoderProduct> product = mockStatic(JoltPdfEncoderProduct.class)) {
            // The expected page box is the pixel size in points at 96 per inch: 40·72/96 = 30 and
            // 30·72/96 = 22.5.
            String one = encode(PdfCompressionType.DCT, new AtalaImage(40, 30, PixelFormat.PIXEL_24BPP_BGR, new Color(200, 10, 10)));
            assertEquals(1, count(one, "/Subtype /Image"));
            assertTrue(one.contains("/Count 1 /Kids [ 5 0 R ]"), one);
            assertTrue(one.contains("/MediaBox [ 0 0 30 22.5 ]"), one);
            assertTrue(one.contains("/ColorSpace /DeviceRGB"), one);
            // The image's stream data is a JPEG, and after lossy compression red must stay above
            // 180 and blue below 40.
            BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(images(one).get(0)[1].getBytes(StandardCharsets.ISO_8859_1)));
            assertEquals(40, jpeg.getWidth());
            assertTrue((jpeg.getRGB(5, 5) >> 16 & 255) > 180 && (jpeg.getRGB(5, 5) & 255) < 40);

            AtalaImage gray = new AtalaImage(8, 8, PixelFormat.PIXEL_8BPP_GRAYSCALE, (byte) 90);
            AtalaImage indexed = new AtalaImage(8, 8, PixelFormat.PIXEL_8BPP_INDEXED, (byte) 3);
            AtalaImage rgb = new AtalaImage(8, 8, PixelFormat.PIXEL_24BPP_BGR, (byte) 7);
            AtalaImage cmyk = new AtalaImage(8, 8, PixelFormat.PIXEL_32BPP_CMYK, (byte) 5);
            // AUTO chooses a filter per image, and the list below expects CCITT fax for 1-bit, DCT
            // for 8-bit gray and Flate for the indexed, BGR and CMYK images.
            String list = encode(PdfCompressionType.AUTO, bits(), gray, indexed, rgb, cmyk);
            assertEquals(5, count(list, "/Subtype /Image"));
            // The trailing space keeps /Type /Pages out of the page count.
            assertEquals(5, count(list, "/Type /Page "));
            assertTrue(list.contains("/Count 5"));
            assertTrue(list.startsWith("1.4"));
            List<String[]> written = images(list);
            assertEquals(Arrays.asList("CCITTFaxDecode", "DCTDecode", "FlateDecode", "FlateDecode", "FlateDecode"),
                    Arrays.asList(written.get(0)[0], written.get(1)[0], written.get(2)[0], written.get(3)[0], written.get(4)[0]));
            assertTrue(list.contains("/ColorSpace /DeviceCMYK"), list);

            // the 1-bit palette is black, white: PdfImage writes it as white, black, so the data comes out inverted
            COSDictionary parms = new COSDictionary();
            parms.setInt(COSName.K, -1);
            parms.setInt(COSName.COLUMNS, 24);
            parms.setInt(COSName.ROWS, 10);
            COSDictionary dict = new COSDictionary();
            dict.setItem(COSName.FILTER, COSName.CCITTFAX_DECODE);
            dict.setItem(COSName.DECODE_PARMS, parms);
            ByteArrayOutputStream decoded = new ByteArrayOutputStream();
            FilterFactory.INSTANCE.getFilter(COSName.CCITTFAX_DECODE).decode(
                    new ByteArrayInputStream(written.get(0)[1].getBytes(StandardCharsets.ISO_8859_1)), decoded, dict, 0);
            // Row 6 begins at byte 6·3 = 18 of the decoded data, since 24 one-bit columns take 3
            // bytes.
            byte[] row = bits().getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(6);
            assertArrayEquals(new byte[] { (byte) ~row[0], (byte) ~row[1], (byte) ~row[2] },
                    Arrays.copyOfRange(decoded.toByteArray(), 18, 21));
        }
    }

    @Test
    void versionCompressionAndQualityRules() throws Exception {
        try (MockedStatic<ImagingProduct> imaging = mockStatic(ImagingProduct.class);
                MockedStatic<JoltPdfEncoderProduct> product = mockStatic(JoltPdfEncoderProduct.class)) {
            // A 16-bit grayscale page is expected to raise the header version to 1.5.
            AtalaImage deep = new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE);
            assertTrue(encode(PdfCompressionType.FLATE, bits(), deep).startsWith("1.5"));
            PdfEncoder encoder = new PdfEncoder();
            encoder.setDocumentType(com.ixleza.pdfdoc.PdfDocumentType.PDF_A_1B);
            // PDF/A-1b is PDF 1.4, which has no 16-bit samples
            MemoryImageOutputStream out = new MemoryImageOutputStream();
            assertThrows(IllegalArgumentException.class, () -> encoder.save(new MemoryImageOutputStream(), Arrays.asList(bits(), deep)));

            // an image source: one page per image, each image released after it is written
            List<AtalaImage> released = new ArrayList<>();
            // hasMoreImages and acquireNext walk a fixed two-image list, the total is reported
            // unknown, and release collects every image the encoder hands back.
            Iterator<AtalaImage> it = Arrays.asList(bits(), new AtalaImage(3, 3, PixelFormat.PIXEL_24BPP_BGR)).iterator();
            ImageSource source = new ImageSource() {
                public boolean hasMoreImages() { return it.hasNext(); }
                public AtalaImage acquireNext() { return it.next(); }
                public void release(AtalaImage image) { released.add(image); }
                public boolean getTotalImagesKnown() { return false; }
                public int getTotalImages() { return 0; }
            };
            out = new MemoryImageOutputStream();
            new PdfEncoder().save(out, source);
            assertEquals(2, released.size());
            assertEquals(2, count(new String(out.toByteArray(), StandardCharsets.ISO_8859_1), "/Subtype /Image"));

            // Group 4 is refused for 16-bit grayscale, and JPEG quality must lie in 1..100: 0 and
            // 101 throw, while 100 is kept.
            assertThrows(IllegalArgumentException.class, () -> encode(PdfCompressionType.CCITT_GROUP_4, deep));
            assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.DCT, 0));
            assertThrows(IllegalArgumentException.class, () -> new PdfCodecCompression(PdfCompressionType.DCT, 101));
            assertEquals(100, new PdfCodecCompression(PdfCompressionType.DCT, 100).getJpegQuality());
        }
    }

    @Test
    void imageTakesOnlyFiltersItsEncodersWriteAndCopiesStreamDataOnce() throws Exception {
        try (MockedStatic<ImagingProduct> imaging = mockStatic(ImagingProduct.class)) {
            AtalaImage gray = new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_GRAYSCALE);
            // PdfImage refuses LZW and run-length for gray, and refuses DCT for indexed or 16-bit
            // samples.
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray, ImageFilter.LZW));
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(gray, ImageFilter.RUN_LENGTH));
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_8BPP_INDEXED), ImageFilter.DCT));
            assertThrows(IllegalArgumentException.class, () -> new PdfImage(new AtalaImage(4, 4, PixelFormat.PIXEL_16BPP_GRAYSCALE), ImageFilter.DCT));
        }
        // Bytes 0..11 of the input form a 2×2 RGB image at 8 bits, 2·2·3 = 12 bytes, taken with no
        // filter.
        PdfImage image = new PdfImage(new javax.imageio.stream.MemoryCacheImageInputStream(new ByteArrayInputStream(
                "abcdefghijkl".getBytes(StandardCharsets.ISO_8859_1))), 0, 12, 2, 2, 8,
                com.ixleza.pdfdoc.midlevel.OutputColorspace.DEVICE_RGB, ImageFilter.NONE);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new com.ixleza.pdfdoc.midlevel.PdfDocumentWriter(out).writeObjectEarly(image);
        // The twelve bytes must appear unchanged between stream and endstream.
        assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).contains("stream\nabcdefghijkl\nendstream"));
    }
}
