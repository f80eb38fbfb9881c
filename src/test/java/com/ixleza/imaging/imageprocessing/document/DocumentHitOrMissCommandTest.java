/*
 * Checks DocumentHitOrMissCommand, a hit-or-miss match on one-bit pages with two 3x3 masks. With
 * CENTRE and RING it marks isolated black pixels: a black centre whose eight neighbours are all
 * white. page builds a white 8x4 page with chosen black pixels, and firstByte reads pixels 0-7 of
 * a row. Mask checks and the need for mocked ImagingProduct static methods are also tested.
 */
package com.ixleza.imaging.imageprocessing.document;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class DocumentHitOrMissCommandTest {

    private static final IntegerMatrix CENTRE = new IntegerMatrix(new int[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 0, 0, 0 } });
    private static final IntegerMatrix RING = new IntegerMatrix(new int[][] { { 1, 1, 1 }, { 1, 0, 1 }, { 1, 1, 1 } });

    /** A white 8x4 page; black (bit 0) pixels at the given x,y pairs. */
    private static AtalaImage page(int... black) {
        // Fill byte -1 sets every bit, which makes the page white. Clearing bit 0x80 >> x in byte
        // 0 blackens pixel x, so x must be below 8.
        AtalaImage image = new AtalaImage(8, 4, PixelFormat.PIXEL_1BPP_INDEXED, (byte) -1);
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        for (int i = 0; i < black.length; i += 2) {
            byte[] row = a.acquireScanline(black[i + 1]);
            row[0] &= ~(0x80 >> black[i]);
        }
        a.dispose();
        return image;
    }

    private static int firstByte(AtalaImage image, int y) {
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        byte[] row = a.getReadOnlyScanline(y);
        a.dispose();
        return row[0] & 255;
    }

    @Test
    void marksWhereThePatternStands() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // isolated black pixels at (2,1) and in the corner (7,3); a pair at (5,1),(6,1) is no match
            AtalaImage source = page(2, 1, 7, 3, 5, 1, 6, 1);
            AtalaImage marks = new DocumentHitOrMissCommand(CENTRE, RING).apply(source).getImage();
            assertNotSame(source, marks);
            assertEquals(0xff, firstByte(marks, 0));
            // Only (2,1) is marked, with bit 0x20 cleared. The pixels at (5,1) and (6,1) each have
            // a black neighbour and stay unmarked.
            assertEquals(0b11011111, firstByte(marks, 1));
            assertEquals(0xff, firstByte(marks, 2));
            // The corner pixel (7,3) is still marked, so positions beyond the page edge do not
            // break the ring.
            assertEquals(0b11111110, firstByte(marks, 3));
        }
    }

    @Test
    void needsTwoMasksOfOneSizeAndALicence() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // A command with no masks fails on apply, a null mask fails in the constructor, and
            // masks of different widths fail on apply.
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand().apply(page()));
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand(CENTRE, null));
            IntegerMatrix wide = new IntegerMatrix(new int[][] { { 1, 1, 1, 1 }, { 1, 1, 1, 1 }, { 1, 1, 1, 1 } });
            assertThrows(IllegalArgumentException.class, () -> new DocumentHitOrMissCommand(CENTRE, wide).apply(page()));
        }
        // Outside the mocked block the real ImagingProduct static methods run, and the constructor
        // throws.
        assertThrows(RuntimeException.class, () -> new DocumentHitOrMissCommand(CENTRE, RING));
    }
}
