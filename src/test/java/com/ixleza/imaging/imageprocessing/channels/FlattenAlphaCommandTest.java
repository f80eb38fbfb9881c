/*
 * Checks FlattenAlphaCommand, which blends pixels with alpha onto a fixed colour and drops the
 * alpha. 32bpp BGRA becomes 24bpp BGR, 16bpp gray with alpha becomes 8bpp grayscale, and an 8bpp
 * indexed image has its palette blended. image and row write and read the single row of a one-row
 * image as raw bytes. Resolution is carried over, the source palette is left untouched, and a
 * format without alpha is refused.
 */
package com.ixleza.imaging.imageprocessing.channels;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import org.junit.jupiter.api.Test;

class FlattenAlphaCommandTest {

    private static AtalaImage image(PixelFormat pf, int width, byte[] row) {
        AtalaImage image = new AtalaImage(width, 1, pf);
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        a.writeScanline(0, row);
        a.dispose();
        return image;
    }

    private static byte[] row(AtalaImage image) {
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        byte[] row = a.getReadOnlyScanline(0);
        a.dispose();
        return row;
    }

    @Test
    void flattensBgraAndGrayAlphaOntoTheColour() {
        FlattenAlphaCommand flatten = new FlattenAlphaCommand(new Color(0, 200, 0));
        // opaque red, transparent blue, half-transparent white
        AtalaImage bgra = image(PixelFormat.PIXEL_32BPP_BGRA, 3,
                new byte[] { 0, 0, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 128 });
        // Unequal DPI values show that both axes are copied to the result.
        bgra.setResolution(new Dpi(150, 75, ResolutionUnit.DOTS_PER_INCH));
        AtalaImage bgr = flatten.apply(bgra).getImage();
        assertEquals(PixelFormat.PIXEL_24BPP_BGR, bgr.getPixelFormat());
        assertEquals(bgra.getResolution(), bgr.getResolution());
        byte[] r = row(bgr);
        // Each pixel is B, G, R. The half-transparent white has alpha 128 of 255, so blue and red
        // give 255*128/255 = 128 and green gives 255*128/255 + 200*127/255 = 128 + 99.6, about
        // 228. The transparent blue becomes the background 0, 200, 0.
        assertArrayEquals(new int[] { 0, 0, 255, 0, 200, 0, 128, 228, 128 },
                new int[] { r[0] & 255, r[1] & 255, r[2] & 255, r[3] & 255, r[4] & 255, r[5] & 255, r[6] & 255, r[7] & 255, r[8] & 255 });

        AtalaImage grayAlpha = image(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 2, new byte[] { 50, (byte) 255, 90, 0 });
        AtalaImage gray = new FlattenAlphaCommand(new Color(255, 255, 255)).apply(grayAlpha).getImage();
        assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, gray.getPixelFormat());
        // The opaque 50 stays 50, and the transparent 90 becomes the white background, 255.
        assertEquals(50, row(gray)[0]);
        assertEquals(255, row(gray)[1] & 255);
    }

    @Test
    void blendsAnIndexedPaletteByItsAlphaAndRefusesOtherFormats() {
        AtalaImage indexed = new AtalaImage(1, 1, PixelFormat.PIXEL_8BPP_INDEXED);
        // Entry 5, whose first component is 0, becomes the white background. Entry 6, whose first
        // component is 255, keeps (10,10,10). The first of the four components therefore acts as
        // alpha.
        indexed.getPalette().setEntry(5, new Color(0, 10, 10, 10));
        indexed.getPalette().setEntry(6, new Color(255, 10, 10, 10));
        AtalaImage flat = new FlattenAlphaCommand(new Color(255, 255, 255)).apply(indexed).getImage();
        assertEquals(new Color(255, 255, 255), flat.getPalette().getEntry(5));
        assertEquals(new Color(10, 10, 10), flat.getPalette().getEntry(6));
        // The source palette is unchanged, so the blending is done on a new palette.
        assertEquals(new Color(0, 10, 10, 10), indexed.getPalette().getEntry(5));

        // 24bpp BGR carries no alpha to flatten and is refused.
        assertThrows(IncompatiblePixelFormatException.class, () -> new FlattenAlphaCommand(new Color(0, 0, 0))
                .apply(new AtalaImage(1, 1, PixelFormat.PIXEL_24BPP_BGR)));
    }
}
