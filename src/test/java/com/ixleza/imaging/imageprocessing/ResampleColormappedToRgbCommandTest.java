/*
 * Checks ResampleColormappedToRgbCommand, which resamples an 8bpp indexed image through its
 * palette into a 24bpp BGR image, either of a requested size or of a given longest side. redBlue
 * has a red left half and a blue right half. bgr packs a pixel as 0xRRGGBB, so red 200 reads
 * 0xc80000 and blue 100 reads 0x000064. The tests cover shrinking, enlarging with three methods,
 * refused methods and one command reused on images of different sizes.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;
import java.awt.Dimension;
import org.junit.jupiter.api.Test;

class ResampleColormappedToRgbCommandTest {

    /** 8x4 indexed: columns 0-3 palette entry 1 (red), 4-7 entry 2 (blue). */
    private static AtalaImage redBlue() {
        AtalaImage image = new AtalaImage(8, 4, PixelFormat.PIXEL_8BPP_INDEXED);
        image.getPalette().setEntry(1, new Color(200, 0, 0));
        image.getPalette().setEntry(2, new Color(0, 0, 100));
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < 4; y++)
            a.writeScanline(y, new byte[] { 1, 1, 1, 1, 2, 2, 2, 2 });
        a.dispose();
        return image;
    }

    private static int bgr(AtalaImage image, int x, int y) {
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        byte[] row = a.getReadOnlyScanline(y);
        a.dispose();
        // Each pixel takes three bytes in B, G, R order, so pixel x starts at byte 3x.
        return (row[3 * x + 2] & 255) << 16 | (row[3 * x + 1] & 255) << 8 | (row[3 * x] & 255);
    }

    @Test
    void resamplesAnIndexedImageIntoBgrAtAnotherSize() {
        AtalaImage small = new ResampleColormappedToRgbCommand(new Dimension(2, 1), ResampleMethod.DEFAULT)
                .apply(redBlue()).getImage();
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, small.getPixelFormat());
        assertEquals(new Dimension(2, 1), small.getSize());
        // At 2x1 each output pixel covers four source columns of a single colour, so the palette
        // colours come out unmixed.
        assertEquals(0xc80000, bgr(small, 0, 0));
        assertEquals(0x000064, bgr(small, 1, 0));

        for (ResampleMethod m : new ResampleMethod[] { ResampleMethod.DEFAULT, ResampleMethod.INDEXED_RGB,
                ResampleMethod.BSPLINE }) {
            AtalaImage big = new ResampleColormappedToRgbCommand(new Dimension(16, 6), m).apply(redBlue()).getImage();
            assertEquals(new Dimension(16, 6), big.getSize(), m.toString());
            assertEquals(0xc80000, bgr(big, 0, 5), m.toString());
            assertEquals(0x000064, bgr(big, 15, 5), m.toString());
            // Column 8 of 16 maps to about source position 3.75, between the red column 3 and the
            // blue column 4. Red must therefore fall below 200 and some blue must appear.
            int mid = bgr(big, 8, 2);
            assertTrue(mid >> 16 < 200 && (mid & 255) > 0, m + " blends at the edge: " + Integer.toHexString(mid));
        }

        // A single number sets the longest side, so 8x4 becomes 4x2 and keeps its aspect.
        ResampleColormappedToRgbCommand bySide = new ResampleColormappedToRgbCommand(4);
        assertEquals(new Dimension(4, 2), bySide.apply(redBlue()).getImage().getSize());
    }

    @Test
    void refusesNearestNeighbourAndAreaAverageEnlarging() {
        // NEAREST_NEIGHBOR is refused even for a reduction to 4x2. AREA_AVERAGE is refused when
        // enlarging to 16x8.
        assertThrows(IllegalArgumentException.class, () -> new ResampleColormappedToRgbCommand(new Dimension(4, 2),
                ResampleMethod.NEAREST_NEIGHBOR).apply(redBlue()));
        assertThrows(IllegalArgumentException.class, () -> new ResampleColormappedToRgbCommand(new Dimension(16, 8),
                ResampleMethod.AREA_AVERAGE).apply(redBlue()));
    }

    @Test
    void aReusedCommandFitsEachImageItIsAppliedTo() {
        ResampleColormappedToRgbCommand bySide = new ResampleColormappedToRgbCommand(4);
        // This first apply, to a 2x2 image, would give 4x4. The second apply must recompute from
        // redBlue's 8x4 and give 4x2, with its last column blue.
        bySide.apply(new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_INDEXED));
        AtalaImage out = bySide.apply(redBlue()).getImage();
        assertEquals(new Dimension(4, 2), out.getSize());
        assertEquals(0x000064, bgr(out, 3, 1));
    }
}
