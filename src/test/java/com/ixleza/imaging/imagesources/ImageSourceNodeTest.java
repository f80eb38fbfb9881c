/*
 * Checks that an image written to a file by FileReloader comes back with equal pixels, and that
 * ImageSourceNode drops its image on letGo and reloads it through its reloader on the next
 * acquire. pattern fills a 13×5 image with a byte pattern that differs by row and column, and
 * assertSamePixels compares two images byte by byte. Disposing a node also disposes its reloader,
 * which deletes the file, and its image. Each test runs inside a static mock of ImagingProduct
 * that Mockito removes when the try block closes.
 */
package com.ixleza.imaging.imagesources;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ImageSourceNodeTest {

    /**
     * Each scanline byte gets (i * 31 + y * 7) cut to a byte, so for example row 1, byte 2 holds
     * 69. The loop runs over row.length, so any padding at the end of a row is filled too.
     */
    private static AtalaImage pattern(PixelFormat pf) {
        AtalaImage image = new AtalaImage(13, 5, pf);
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 5; y++) {
            byte[] row = a.acquireScanline(y);
            for (int i = 0; i < row.length; i++)
                row[i] = (byte) (i * 31 + y * 7);
        }
        // Closes the accessor opened above before the image is returned to the caller.
        a.dispose();
        return image;
    }

    private static void assertSamePixels(AtalaImage expected, AtalaImage actual) {
        assertEquals(expected.getPixelFormat(), actual.getPixelFormat());
        assertEquals(expected.getSize(), actual.getSize());
        // Counts only the bytes that hold pixels, rounded up, so stride padding is not compared.
        // For width 13 this gives (13 * 24 + 7) / 8 = 39 bytes at 24bpp and (13 + 7) / 8 = 2 bytes
        // at 1bpp.
        int bytes = (expected.getWidth() * com.ixleza.imaging.PixelFormatUtilities.bitsPerPixel(expected.getPixelFormat()) + 7) / 8;
        PixelAccessor e = expected.getPixelMemory().acquirePixelAccessor();
        PixelAccessor a = actual.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < expected.getHeight(); y++) {
            byte[] er = e.getReadOnlyScanline(y), ar = a.getReadOnlyScanline(y);
            for (int i = 0; i < bytes; i++) {
                // The last byte is masked only when the unused bit count (bytes * 8 - width) is
                // between 1 and 7. At 1bpp this is 16 - 13 = 3, so 0xff << 3 keeps the top 5 bits,
                // which are the last 5 pixels. At 24bpp the difference is 299, so the mask stays
                // 0xff.
                int mask = i == bytes - 1 && bytes * 8 > expected.getWidth() && bytes * 8 - expected.getWidth() < 8
                        ? 0xff << (bytes * 8 - expected.getWidth()) : 0xff;
                // The message names the row and byte that differ.
                assertEquals(er[i] & mask, ar[i] & mask, "row " + y + " byte " + i);
            }
        }
        e.dispose();
        a.dispose();
    }

    @Test
    void fileReloaderWritesTheImageAndReadsItBackEqual() throws Exception {
        // Inside this block the static methods of ImagingProduct are Mockito stubs that return
        // defaults.
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // The 1bpp format exercises the masked last byte in assertSamePixels, and the 24bpp
            // format exercises whole bytes.
            for (PixelFormat pf : new PixelFormat[] { PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_1BPP_INDEXED }) {
                File file = File.createTempFile("reload", ".tif");
                AtalaImage image = pattern(pf);
                FileReloader reloader = new FileReloader(image, file);
                assertEquals(file.getAbsolutePath(), reloader.getPath());
                assertSamePixels(image, reloader.reload());
                // A second reloader built from only the file and 0 reads the same pixels, which
                // shows the file stands on its own.
                assertSamePixels(image, new FileReloader(file, 0).reload());
                // Disposing the reloader deletes its file, so a later reload fails with
                // IllegalArgumentException.
                reloader.dispose();
                assertFalse(file.exists());
                assertThrows(IllegalArgumentException.class, reloader::reload);
            }
        }
    }

    @Test
    void nodeLetsItsImageGoAndReloadsItOnAcquire() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            File file = File.createTempFile("node", ".tif");
            AtalaImage image = pattern(PixelFormat.PIXEL_8BPP_GRAYSCALE);
            // The clone is the reference image, because letGo drops the node's own image.
            AtalaImage copy = (AtalaImage) image.clone();
            ImageSourceNode node = new ImageSourceNode(image, new FileReloader(image, file));
            node.acquire();
            // letGo fails while the node is acquired, so an image in use is never dropped.
            assertThrows(InvalidOperationException.class, node::letGo);
            node.release();
            node.letGo();
            assertNull(node.getImage());
            // Acquiring after letGo reloads the image from the file, sets the reference count to 1
            // and restores the pixels.
            node.acquire();
            assertEquals(1, node.getReferenceCount());
            assertSamePixels(copy, node.getImage());
            node.release();
            // A release with no acquire outstanding throws, so the count cannot go below zero.
            assertThrows(InvalidOperationException.class, node::release);

            node.dispose();
            assertFalse(file.exists(), "disposing the node disposes its reloader");
            // With a null reloader, an image that has been let go cannot come back, so acquire
            // throws IllegalArgumentException.
            ImageSourceNode unbacked = new ImageSourceNode(pattern(PixelFormat.PIXEL_24BPP_BGR), null);
            unbacked.letGo();
            assertThrows(IllegalArgumentException.class, unbacked::acquire);
        }
    }

    @Test
    void disposingTheNodeDisposesItsImage() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            AtalaImage image = pattern(PixelFormat.PIXEL_8BPP_GRAYSCALE);
            // Even without a reloader, disposing the node disposes the pixel memory of its image.
            new ImageSourceNode(image, null).dispose();
            assertTrue(image.getPixelMemory().getIsDisposed());
        }
    }
}
