/*
 * Checks ResampleCommand across pixel formats and resampling methods. image builds a source from
 * packed RGB ints through a BufferedImage and converts it to the wanted format. halves gives a
 * 16x8 image, black on the left and white on the right, and rgb reads any result back as 0xRRGGBB
 * through 24bpp BGR. The tests check sizes and edge colours, exact averages and interpolations, a
 * source rectangle, sizing by MaxSize, refused requests and that a reused command sizes each image
 * afresh.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ResampleCommandTest {

    private static AtalaImage image(int[] rgb, int width, PixelFormat pf) {
        // The height is rgb.length / width, and setRGB fills the whole image from the array, row
        // by row.
        BufferedImage bi = new BufferedImage(width, rgb.length / width, BufferedImage.TYPE_INT_RGB);
        bi.setRGB(0, 0, width, rgb.length / width, rgb, 0, width);
        return AtalaImage.fromBufferedImage(bi).getChangedPixelFormat(pf);
    }

    /** 16x8, black left half, white right half. */
    private static AtalaImage halves(PixelFormat pf) {
        int[] rgb = new int[16 * 8];
        for (int i = 0; i < rgb.length; i++)
            rgb[i] = i % 16 < 8 ? 0 : 0xffffff;
        return image(rgb, 16, pf);
    }

    private static int rgb(AtalaImage image, int x, int y) {
        // Masking with 0xffffff drops the alpha byte that getRGB returns.
        return image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR).toBufferedImage().getRGB(x, y) & 0xffffff;
    }

    @Test
    void shrinksAndEnlargesEachFormatWithEachMethodFamily() {
        PixelFormat[] formats = { PixelFormat.PIXEL_24BPP_BGR, PixelFormat.PIXEL_8BPP_GRAYSCALE,
                PixelFormat.PIXEL_8BPP_INDEXED, PixelFormat.PIXEL_1BPP_INDEXED, PixelFormat.PIXEL_48BPP_BGR };
        ResampleMethod[] methods = { ResampleMethod.NEAREST_NEIGHBOR, ResampleMethod.BILINEAR,
                ResampleMethod.AREA_AVERAGE, ResampleMethod.SUPERSAMPLE, ResampleMethod.CATROM_FILTER };
        for (PixelFormat pf : formats) {
            for (ResampleMethod m : methods) {
                // 8x4 halves the source. 40x11 enlarges it by 2.5 across and 1.375 down, ratios
                // that are not whole numbers.
                for (Dimension size : new Dimension[] { new Dimension(8, 4), new Dimension(40, 11) }) {
                    // Skips AREA_AVERAGE when enlarging, which is refused in a later test, and any
                    // method whose isFilterFunction is true on a 48bpp image.
                    if (m == ResampleMethod.AREA_AVERAGE && size.width > 16
                            || m.isFilterFunction() && pf == PixelFormat.PIXEL_48BPP_BGR)
                        continue;
                    String what = pf + " " + m + " " + size;
                    AtalaImage out = new ResampleCommand(size, m).apply(halves(pf)).getImage();
                    assertEquals(size, out.getSize(), what);
                    for (int y = 0; y < size.height; y++) {
                        // Columns 0 and width-1 lie far from the black-white boundary, so every
                        // method must leave them pure black and pure white.
                        assertEquals(0, rgb(out, 0, y), what);
                        assertEquals(0xffffff, rgb(out, size.width - 1, y), what);
                    }
                }
            }
        }
    }

    @Test
    void computesAveragesAndInterpolationsFromTheSource() {
        AtalaImage src = image(new int[] { 0x000000, 0x204060, 0x808080, 0xff0000 }, 4, PixelFormat.PIXEL_24BPP_BGR);
        AtalaImage avg = new ResampleCommand(new Dimension(2, 1), ResampleMethod.AREA_AVERAGE).apply(src).getImage();
        // Each pair of pixels is averaged: (0x00+0x20)/2 = 0x10, (0x00+0x40)/2 = 0x20 and
        // (0x00+0x60)/2 = 0x30. For the right pair, (0x80+0xff)/2 = 191.5 comes out as 0xc0 = 192,
        // so halves round up.
        assertEquals(0x102030, rgb(avg, 0, 0));
        assertEquals(0xc04040, rgb(avg, 1, 0));

        // DEFAULT shrinks a continuous image in both directions by area average
        AtalaImage two = image(new int[] { 0, 0x646464, 0, 0x646464 }, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        // The four gray values average to (0+100+0+100)/4 = 50 = 0x32.
        assertEquals(0x323232, rgb(new ResampleCommand(new Dimension(1, 1), ResampleMethod.DEFAULT).apply(two)
                .getImage(), 0, 0));

        AtalaImage wide = new ResampleCommand(new Dimension(4, 1), ResampleMethod.BILINEAR)
                .apply(image(new int[] { 0x000000, 0x804020 }, 2, PixelFormat.PIXEL_24BPP_BGR)).getImage();
        // Output pixel x samples source position (x+0.5)*2/4-0.5 = x/2-0.25. x=0 gives -0.25, held
        // at the first pixel. x=1 gives 0.25, a quarter of 0x804020 = 0x201008. x=2 gives 0.75,
        // three quarters = 0x603018.
        assertEquals(0x000000, rgb(wide, 0, 0));
        assertEquals(0x201008, rgb(wide, 1, 0));
        assertEquals(0x603018, rgb(wide, 2, 0));

        // a source rectangle picks the part that is resampled
        AtalaImage part = new ResampleCommand(new Rectangle(2, 0, 2, 1), new Dimension(2, 1),
                ResampleMethod.NEAREST_NEIGHBOR).apply(src).getImage();
        // Rectangle (2,0,2,1) selects source columns 2 and 3, which are copied one to one at 2x1.
        assertEquals(0x808080, rgb(part, 0, 0));
        assertEquals(0xff0000, rgb(part, 1, 0));
    }

    @Test
    void maxSizeKeepsTheAspectAndUnfitRequestsAreRefused() {
        ResampleCommand bySide = new ResampleCommand(ResampleMethod.BILINEAR);
        bySide.setMaxSize(8);
        // MaxSize 8 bounds the longer side, so 16x8 becomes 8x4.
        assertEquals(new Dimension(8, 4), bySide.apply(halves(PixelFormat.PIXEL_24BPP_BGR)).getImage().getSize());

        // Three requests are refused on apply: AREA_AVERAGE enlarging, BOX_FILTER on 48bpp, and a
        // command given only a method, with neither a size nor a MaxSize.
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand(new Dimension(32, 16),
                ResampleMethod.AREA_AVERAGE).apply(halves(PixelFormat.PIXEL_24BPP_BGR)));
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand(new Dimension(8, 4),
                ResampleMethod.BOX_FILTER).apply(halves(PixelFormat.PIXEL_48BPP_BGR)));
        assertThrows(IllegalArgumentException.class, () -> new ResampleCommand(ResampleMethod.BILINEAR)
                .apply(halves(PixelFormat.PIXEL_24BPP_BGR)));
    }

    @Test
    void aReusedCommandFitsEachImageItIsAppliedTo() {
        // the whole of a larger image is resampled after a smaller one
        ResampleCommand bySize = new ResampleCommand(new Dimension(4, 2), ResampleMethod.NEAREST_NEIGHBOR);
        // The first image is an 8x4 black one. Output pixel 3 of 4 must then draw on columns 12-15
        // of the 16x8 halves, all white, rather than on a region kept from the first image.
        bySize.apply(image(new int[32], 8, PixelFormat.PIXEL_24BPP_BGR));
        assertEquals(0xffffff, rgb(bySize.apply(halves(PixelFormat.PIXEL_24BPP_BGR)).getImage(), 3, 1));

        // the size from MaxSize follows each image's aspect and a changed MaxSize
        ResampleCommand bySide = new ResampleCommand(ResampleMethod.BILINEAR);
        bySide.setMaxSize(8);
        bySide.apply(halves(PixelFormat.PIXEL_24BPP_BGR));
        // The 8x16 image (128 / 8 rows) gets 4x8 under MaxSize 8, not the 8x4 that halves' aspect
        // gave.
        assertEquals(new Dimension(4, 8), bySide.apply(image(new int[128], 8, PixelFormat.PIXEL_24BPP_BGR)).getImage().getSize());
        bySide.setMaxSize(4);
        // Lowering MaxSize to 4 takes effect on the next apply, so 16x8 becomes 4x2.
        assertEquals(new Dimension(4, 2), bySide.apply(halves(PixelFormat.PIXEL_24BPP_BGR)).getImage().getSize());
    }
}
