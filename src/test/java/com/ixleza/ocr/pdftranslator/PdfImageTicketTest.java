/*
 * Checks PdfImageTicket, which describes one image for a PDF from an in-memory image, from a byte
 * range of a stream or from a file path, and hands it over as a PdfBitmap. getBitmap carries the
 * compression, JPEG quality and JPEG 2000 factor across, mapping the ticket's enums to the
 * midlevel ones. The resolution comes from the image or from the Dpi passed in. Reading a file's
 * image runs inside a static Mockito mock of ImagingProduct.
 */
package com.ixleza.ocr.pdftranslator;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.pdfdoc.midlevel.BitmapCompression;
import com.ixleza.pdfdoc.midlevel.ColorSpaceObject;
import com.ixleza.pdfdoc.midlevel.PdfBitmap;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import com.ixleza.products.imaging.ImagingProduct;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class PdfImageTicketTest {

    private static final Dpi DPI = new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH);

    @Test
    void ticketGivesABitmapOfAnImageAndOfStreamData() throws Exception {
        // An image ticket passes the same image object into the bitmap and takes its resolution
        // from it, and JPEG maps to DCT compression.
        AtalaImage image = new AtalaImage(6, 4, PixelFormat.PIXEL_24BPP_BGR);
        PdfImageTicket ticket = new PdfImageTicket(image, PdfImageCompressionType.JPEG);
        ticket.setJpegQuality(80);
        PdfBitmap bitmap = ticket.getBitmap();
        assertSame(image, bitmap.getImage());
        assertEquals(BitmapCompression.DCT, bitmap.getCompression());
        assertEquals(80, bitmap.getJpegQuality());
        assertEquals(image.getResolution(), ticket.getResolution());

        ImageInputStream data = new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(new byte[64]));
        // The stream, offset 8 and length 48 reach the bitmap as given, and the RGB colour space
        // maps to DeviceRGB.
        ticket = new PdfImageTicket(data, 8, 48, 4, 4, 8, PdfColorSpace.RGB, PdfImageCompressionType.FLATE, DPI);
        ticket.setJpeg2000CompressionFactor(20);
        bitmap = ticket.getBitmap();
        assertSame(data, bitmap.getStream());
        assertEquals(8, bitmap.getStreamOffset());
        assertEquals(48, bitmap.getStreamLength());
        assertEquals(ColorSpaceObject.DEVICE_RGB, bitmap.getColorSpace());
        assertEquals(BitmapCompression.FLATE, bitmap.getCompression());
        assertEquals(20, bitmap.getJpeg2000CompressionFactor());
        assertEquals(DPI, ticket.getResolution());
        // The resolution getter returns a Dpi equal to, but not the same object as, the one passed
        // in.
        assertNotSame(DPI, ticket.getResolution());
    }

    @Test
    void ticketLoadsTheImageOfAFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "page.png");
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        // The ticket is built outside the mock, while getBitmap and getImage, which read the file,
        // run inside it.
        PdfImageTicket ticket = new PdfImageTicket(file.getPath(), PdfImageCompressionType.CCITT_GROUP_4, 0, 0, DPI);
        // the registered decoders stand behind the imaging licence
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            PdfBitmap bitmap = ticket.getBitmap();
            assertEquals(5, bitmap.getWidth());
            assertEquals(3, bitmap.getHeight());
            assertEquals(5, ticket.getWidth());
            assertEquals(BitmapCompression.CCITT_GROUP_4, bitmap.getCompression());
            // After clearImage drops the loaded image, a fresh ticket on the same path with no
            // compression still loads the 3-row image.
            ticket.clearImage();
            assertEquals(3, new PdfImageTicket(file.getPath(), PdfImageCompressionType.NONE, 0, 0, DPI).getImage().getHeight());
        }
        // clearPath leaves the file on disk, and with no path getImage returns null.
        ticket.clearPath();
        assertTrue(file.exists());
        assertNull(ticket.getImage());
    }

    @Test
    void ticketRefusesJpegQualityOutsideOneToHundredAndAMissingSource() {
        PdfImageTicket ticket = new PdfImageTicket(new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE), PdfImageCompressionType.JPEG);
        ticket.setJpegQuality(1);
        ticket.setJpegQuality(100);
        // Quality must lie in 1 to 100, and a rejected value leaves the last accepted one, 100, in
        // place.
        assertThrows(IllegalArgumentException.class, () -> ticket.setJpegQuality(0));
        assertThrows(IllegalArgumentException.class, () -> ticket.setJpegQuality(101));
        assertEquals(100, ticket.getJpegQuality());
        // A null image or a null path is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new PdfImageTicket((AtalaImage) null, PdfImageCompressionType.JPEG));
        assertThrows(IllegalArgumentException.class, () -> new PdfImageTicket((String) null, PdfImageCompressionType.JPEG, 0, 0, DPI));
    }
}
