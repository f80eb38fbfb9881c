/*
 * Tests AtalaImage pixel format conversion, cloning, resized allocated copies, resolution and CMYK
 * conversion, and the per-format answers of PixelFormatUtilities.
 */
package com.ixleza.imaging;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.memory.PixelAccessor;
import org.junit.jupiter.api.Test;

class AtalaImageTest {

    /**
     * Reads one scanline through a pixel accessor and disposes the accessor in finally, so it is
     * released even when the read throws.
     */
    private static byte[] row(AtalaImage image, int y) {
        PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
        try {
            return accessor.getReadOnlyScanline(y);
        } finally {
            accessor.dispose();
        }
    }

    @Test
    void convertsBetweenFormatFamilies() {
        AtalaImage bgr = new AtalaImage(3, 2, PixelFormat.PIXEL_24BPP_BGR, new Color(200, 100, 50));
        // 3 pixels of 3 bytes make 9, padded up to the next multiple of 4, which is 12.
        assertEquals(12, bgr.getRowStride());
        AtalaImage gray = bgr.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // Weighted gray with rounding: (59800 + 58700 + 5700 + 500) / 1000 = 124.
        int expected = (200 * 299 + 100 * 587 + 50 * 114 + 500) / 1000;
        assertEquals(expected, row(gray, 1)[2] & 255);

        AtalaImage indexed = new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_INDEXED, (byte) 7);
        indexed.getPalette().setEntry(7, new Color(10, 20, 30));
        byte[] rgb = row(indexed.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0);
        // Palette entry 7 must come out as B, G, R = 30, 20, 10 for both pixels; only the first 6
        // bytes are compared, leaving out row padding.
        assertArrayEquals(new byte[] {30, 20, 10, 30, 20, 10}, java.util.Arrays.copyOf(rgb, 6));

        AtalaImage bgra = new AtalaImage(1, 1, PixelFormat.PIXEL_32BPP_BGRA, new Color(128, 1, 2, 3));
        // The first Color argument, 128, must not appear among the three bytes kept.
        assertArrayEquals(new byte[] {3, 2, 1}, java.util.Arrays.copyOf(row(bgra.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR), 0), 3));

        AtalaImage copy = (AtalaImage) bgr.clone();
        // The clone is read after the original is disposed, so it must hold its own pixels.
        bgr.dispose();
        assertEquals(200, row(copy, 0)[2] & 255);
        copy.setResolution(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
        AtalaImage blank = copy.getAllocatedCopy(new java.awt.Dimension(5, 4));
        assertEquals(5, blank.getWidth());
        assertEquals(300, blank.getResolution().getX());
        // Expected: K = 255 - 200 = 55, and each other ink is 255 minus its channel minus K,
        // giving 0, 100 and 150.
        assertEquals(new CmykColor(0, 100, 150, 55), new CmykColor(new Color(200, 100, 50)));
    }

    @Test
    void pixelFormatUtilitiesAnswersForEachFormat() {
        for (PixelFormat pf : PixelFormat.values()) {
            assertTrue(PixelFormatUtilities.bitsPerPixel(pf) > 0);
            assertNotNull(PixelFormatUtilities.getFriendlyName(pf));
            assertEquals(0, PixelFormatUtilities.rowStride(pf, 7) % 4);
        }
        assertTrue(PixelFormatUtilities.isColorMapped(PixelFormat.PIXEL_4BPP_INDEXED));
        assertTrue(PixelFormatUtilities.hasAlpha(PixelFormat.PIXEL_32BPP_BGRA));
        assertFalse(PixelFormatUtilities.isRGBColor(PixelFormat.PIXEL_32BPP_CMYK));
        assertEquals(12, PixelFormat.values().length);
    }
}
