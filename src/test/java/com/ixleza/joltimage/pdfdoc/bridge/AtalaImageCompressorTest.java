/*
 * Checks the PDF image path built by AtalaImageCompressor. The document's image manager chooses a
 * codec per pixel format: DCT for 24-bit colour, CCITT Group 4 for 1bpp, Flate for CMYK, a palette
 * for indexed images and a soft mask where there is alpha. It embeds existing JPEG data unchanged.
 * Page and template images are written to a PDF that is read back, and their decoded data is
 * compared with the source pixels. The static helpers read stored streams, decode JPEGs, gather
 * pixel rows and walk Resources and XObject dictionaries.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageManager;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.TempFileStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MidPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.PdfString;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class AtalaImageCompressorTest {

    /**
     * Reads as many bytes as the stream reports for its length, then releases the stream it
     * acquired.
     */
    static byte[] data(StoredStream stored) throws Exception {
        javax.imageio.stream.ImageOutputStream s = stored.acquire();
        byte[] b = new byte[(int) s.length()];
        s.readFully(b);
        stored.release();
        return b;
    }

    /**
     * Decodes the stored bytes with ImageIO, so the DCT results can be sampled as pixels.
     */
    static BufferedImage jpeg(StoredStream stored) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(data(stored)));
    }

    @Test
    void theDocumentsImageManagerCompressesEachFormatAndEmbedsJpegData() throws Exception {
        try (MockedStatic<ImagingProduct> imaging = mockStatic(ImagingProduct.class)) {
            PdfGeneratedDocument document = AtalaImageCompressor.createDocument();
            PdfImageManager images = document.getResources().getImages();
            // The document's image manager has two registered compressors.
            assertEquals(2, images.getCompressors().size());

            // A 16×8 colour image goes to DCT in RGB. JPEG is lossy, so the red channel only needs
            // to stay above 230.
            PdfImageResource rgb = images.fromImage(new AtalaImage(16, 8, PixelFormat.PIXEL_24BPP_BGR, new Color(250, 0, 0)), null);
            assertEquals(PdfImageCodec.DCT, rgb.getImageInfo().getCompression().getCodec());
            assertEquals(PdfImageColorSpace.COLOR_RGB, rgb.getImageInfo().getColorSpace().getColorSpace());
            assertTrue((jpeg(rgb.getImageProvider().getImageStream()).getRGB(3, 3) >> 16 & 255) > 230);

            // A 64×6 1bpp image from the ScanlineReorderStreamTest helper goes to CCITT Group 4,
            // which must produce data.
            AtalaImage bits = ScanlineReorderStreamTest.image(64, 6, PixelFormat.PIXEL_1BPP_INDEXED, 3);
            PdfImageResource g4 = images.fromImage(bits, null);
            assertEquals(PdfImageCodec.CCITT_GROUP_4, g4.getImageInfo().getCompression().getCodec());
            assertTrue(data(g4.getImageProvider().getImageStream()).length > 0);

            AtalaImage bgra = new AtalaImage(16, 8, PixelFormat.PIXEL_32BPP_BGRA, new Color(128, 0, 0, 255));
            PdfCompressedImageStreamProvider masked = images.fromImage(bgra, null).getImageProvider();
            // An image with alpha gets a soft mask, which is JPEG-coded too. The mask sample at
            // (4, 4) must lie within 3 of 128.
            assertTrue(masked.hasMask() && masked.isSoftMask());
            assertEquals(128, jpeg(masked.getMaskStream()).getRaster().getSample(4, 4, 0), 3);
            assertTrue((jpeg(masked.getImageStream()).getRGB(4, 4) & 255) > 230);

            // Gray with alpha also takes the soft-mask path.
            AtalaImage grayAlpha = new AtalaImage(8, 8, PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new Color(64, 200, 200, 200));
            assertTrue(images.fromImage(grayAlpha, null).getImageProvider().isSoftMask());

            // A 4×2 CMYK image takes Flate. Inflating it gives back 4 × 2 × 4 = 32 bytes, each of
            // value 9.
            AtalaImage cmyk = new AtalaImage(4, 2, PixelFormat.PIXEL_32BPP_CMYK, (byte) 9);
            PdfImageResource flate = images.fromImage(cmyk, null);
            assertEquals(PdfImageCodec.FLATE, flate.getImageInfo().getCompression().getCodec());
            assertArrayEquals(filled(32, 9), new InflaterInputStream(
                    new ByteArrayInputStream(data(flate.getImageProvider().getImageStream()))).readAllBytes());
            // The 8bpp indexed image carries a full 256-entry palette.
            AtalaImage indexed = new AtalaImage(4, 2, PixelFormat.PIXEL_8BPP_INDEXED, (byte) 1);
            assertEquals(256, images.fromImage(indexed, null).getImageInfo().getColorSpace().getPalette().size());

            AtalaImageCompressor compressor = new AtalaImageCompressor();
            // With codec NONE, the stream holds the raw samples: 3 bytes per pixel × 2 pixels = 6
            // bytes.
            PdfCompressedImageStreamProvider raw = compressor.compress(new AtalaImage(2, 1, PixelFormat.PIXEL_24BPP_BGR, new Color(1, 2, 3)),
                    new TempFileStreamProvider(), new PdfImageCompression(PdfImageCodec.NONE));
            assertArrayEquals(new byte[] { 1, 2, 3, 1, 2, 3 }, data(raw.getImageStream()));
            // For an object that is not an image, canCompress returns null, while
            // getImageInformation throws PdfException.
            assertNull(compressor.canCompress("not an image", ImageHandlingSkill.COMPRESS));
            assertThrows(PdfException.class, () -> compressor.getImageInformation("not an image", null));
            // Asking for DCT on a CMYK image throws PdfException instead of compressing.
            assertThrows(PdfException.class, () -> compressor.compress(cmyk, new TempFileStreamProvider(),
                    new PdfImageCompression(PdfImageCodec.DCT)));

            // A 20×10 JPEG is encoded in memory to serve as input that is already compressed.
            BufferedImage photo = new BufferedImage(20, 10, BufferedImage.TYPE_3BYTE_BGR);
            ByteArrayOutputStream jpegFile = new ByteArrayOutputStream();
            ImageIO.write(photo, "jpeg", jpegFile);
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(jpegFile.toByteArray()));
            // An ImageInputStream holding JPEG keeps DCT and its width, and its bytes are embedded
            // exactly as they were.
            PdfImageResource embedded = images.fromImage(in, null);
            assertEquals(PdfImageCodec.DCT, embedded.getImageInfo().getCompression().getCodec());
            assertEquals(20, embedded.getImageInfo().getWidth());
            assertArrayEquals(jpegFile.toByteArray(), data(embedded.getImageProvider().getImageStream()));
        }
    }

    @Test
    void imagesOfAPageAndOfItsTemplateAreWrittenAsImageObjectsWithTheirData() throws Exception {
        try (MockedStatic<ImagingProduct> imaging = mockStatic(ImagingProduct.class)) {
            GlobalResources resources = AtalaImageCompressor.createDocument().getResources();
            // The CMYK, alpha and indexed images cover the Flate, soft-mask and palette paths.
            AtalaImage cmyk = ScanlineReorderStreamTest.image(6, 5, PixelFormat.PIXEL_32BPP_CMYK, 3);
            AtalaImage bgra = new AtalaImage(16, 8, PixelFormat.PIXEL_32BPP_BGRA, new Color(128, 200, 100, 50));
            AtalaImage indexed = ScanlineReorderStreamTest.image(7, 4, PixelFormat.PIXEL_8BPP_INDEXED, 5);
            // The template is 7×4, the same size as the indexed image it draws.
            DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 7, 4));
            template.getDrawingList().add(AtalaImageCompressor.createImageShape(resources, indexed));

            MemoryImageOutputStream out = new MemoryImageOutputStream();
            PdfDocumentWriter writer = new PdfDocumentWriter(out);
            // The renderer draws onto a blank page and writes its output through the in-memory
            // writer.
            ContentPageRenderer page = new ContentPageRenderer(resources, new LocalResources(), writer,
                    new PdfPage(null, new PdfDictionary()), false);
            // The two images are placed at (10, 10) and (20, 10), and the template at (40, 10).
            AtalaImageCompressor.createImageShapeAt(resources, cmyk, 10, 10).render(page);
            AtalaImageCompressor.createImageShapeAt(resources, bgra, 20, 10).render(page);
            page.getDrawingSurface().placeTemplate(resources.getTemplates().add(template), new PdfPoint(40, 10));
            PdfDictionary pageResources = new PdfDictionary();
            // aggregate collects the resources the page uses into pageResources, which are then
            // copied into the page node so the written page refers to them.
            new ResourceAggregator(writer, pageResources, null).aggregate(page);
            MidPdfWriteContext catalog = new MidPdfWriteContext();
            PageNode node = new PageNode();
            pageResources.getEntries().forEach(node.getResources().getExtraEntries()::put);
            catalog.getPages().add(node);
            // The written bytes are read back as a new PdfDocument.
            writer.writeDocument(catalog, true);

            PdfDocument read = new PdfDocument(new ByteArrayImageInputStream(out.toByteArray()));
            // The reader walks from the catalog to Pages, takes the first Kid, and reaches that
            // page's XObject dictionary.
            PdfDictionary pages = ((PdfDictionary) read.getCatalog()).getAndDereference(PdfDictionary.class, read, "Pages", null);
            PdfDictionary images = xObjects(read, (PdfDictionary) read.dereferenceFileObjectIfNeeded(
                    ((PdfArray) pages.get("Kids")).get(0), new java.util.concurrent.atomic.AtomicReference<>()));
            // The XObject "1" decodes to exactly the CMYK pixel bytes.
            assertArrayEquals(pixels(cmyk), image(read, images, "1").getDecodedData());
            PdfStream rgb = image(read, images, "2");
            // The XObject "2" is JPEG data, so its samples are checked within ±3: red near 200 and
            // blue near 50.
            BufferedImage color = ImageIO.read(new ByteArrayInputStream(rgb.getData()));
            assertEquals(200, color.getRGB(5, 5) >> 16 & 255, 3);
            assertEquals(50, color.getRGB(5, 5) & 255, 3);
            // The soft mask hangs off the image's SMask entry, is DCT-coded, and holds gray near
            // 128.
            PdfStream mask = image(read, rgb, "SMask");
            assertEquals("DCTDecode", ((PdfString) mask.get("Filter")).getValue());
            BufferedImage alpha = ImageIO.read(new ByteArrayInputStream(mask.getData()));
            assertEquals(128, alpha.getRaster().getSample(5, 5, 0), 3);
            // The template is the form XObject "R1", whose own resources hold the indexed image
            // "1" with an Indexed colour space.
            PdfStream palette = image(read, xObjects(read, image(read, images, "R1")), "1");
            assertArrayEquals(pixels(indexed), palette.getDecodedData());
            assertEquals("Indexed", ((PdfString) ((PdfArray) palette.get("ColorSpace")).get(0)).getValue());
        }
    }

    /**
     * Copies the first width × depth / 8 bytes of each scanline, which drops stride padding. A
     * 6-wide CMYK image gives 24 bytes per row, or 120 bytes for 5 rows.
     */
    static byte[] pixels(AtalaImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int y = 0; y < image.getHeight(); y++)
            out.writeBytes(java.util.Arrays.copyOf(image.getPixelMemory().acquirePixelAccessor().getReadOnlyScanline(y),
                    image.getWidth() * image.getColorDepth() / 8));
        return out.toByteArray();
    }

    /**
     * Follows Resources and then XObject, dereferencing indirect objects at each step.
     */
    static PdfDictionary xObjects(PdfDocument read, PdfDictionary owner) {
        return owner.getAndDereference(PdfDictionary.class, read, "Resources", null).getAndDereference(PdfDictionary.class, read,
                "XObject", null);
    }

    /**
     * Looks up a stream under the given key, dereferencing it if needed.
     */
    static PdfStream image(PdfDocument read, PdfDictionary owner, String key) {
        return owner.getAndDereference(PdfStream.class, read, key, null);
    }

    /**
     * Builds the expected array of n bytes, each set to v.
     */
    static byte[] filled(int n, int v) {
        byte[] b = new byte[n];
        java.util.Arrays.fill(b, (byte) v);
        return b;
    }
}
