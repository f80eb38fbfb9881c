/*
 * Checks Thumbnail, which fits an image, or a page of an image file, inside a bounding size while
 * keeping the aspect ratio. The first cases show a default longest side of 100. Indexed sources
 * come out as 24bpp BGR, and a one-bit page is reduced to gray levels. Enlarging happens only when
 * allowed, the DPI ratio changes the aspect, and a result with a zero side can be made to throw.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ThumbnailTest {

    @Test
    void fitsOneBitIndexedAndColourImagesAndFilePagesIntoTheSize() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            Thumbnail thumbnail = new Thumbnail();

            AtalaImage colour = thumbnail.create(new AtalaImage(300, 150, PixelFormat.PIXEL_24BPP_BGR));
            // 300x150 scaled by 100/300 gives 100x50, and the 60x240 image below scales by 100/240
            // to 25x100.
            assertEquals(new Dimension(100, 50), colour.getSize());

            AtalaImage indexed = thumbnail.create(new AtalaImage(60, 240, PixelFormat.PIXEL_8BPP_INDEXED));
            assertEquals(new Dimension(25, 100), indexed.getSize());
            assertEquals(PixelFormat.PIXEL_24BPP_BGR, indexed.getPixelFormat());

            // a 1-bit page, black left half, is reduced to gray levels
            AtalaImage page = new AtalaImage(400, 200, PixelFormat.PIXEL_1BPP_INDEXED);
            PixelAccessor a = page.getPixelMemory().acquirePixelAccessor();
            // Bytes 25-49 cover pixels 200-399, so setting them to all ones fills the right half.
            // The left half keeps zero bits and is the black half.
            byte[] row = new byte[page.getRowStride()];
            for (int i = 25; i < 50; i++)
                row[i] = -1;
            for (int y = 0; y < 200; y++)
                a.writeScanline(y, row);
            a.dispose();
            AtalaImage gray = thumbnail.create(page);
            assertEquals(new Dimension(100, 50), gray.getSize());
            a = gray.getPixelMemory().acquirePixelAccessor();
            byte[] g = a.getReadOnlyScanline(10);
            a.dispose();
            // Each output pixel stands for a 4x4 block. Column 0 lies wholly in the zero half and
            // reads 0, and column 99 lies wholly in the other half and reads 255.
            assertEquals(0, g[0]);
            assertEquals(255, g[99] & 255);

            File file = File.createTempFile("thumb", ".png");
            try {
                ImageIO.write(new BufferedImage(80, 20, BufferedImage.TYPE_INT_RGB), "png", file);
                // An 80x20 PNG fits within 40x40 as 40x10, and the 0 picks the file's first frame.
                assertEquals(new Dimension(40, 10),
                        new Thumbnail(new Dimension(40, 40)).create(file.getPath(), 0).getSize());
            } finally {
                file.delete();
            }
            // The file has been deleted by this point, so reading it fails with IOException.
            assertThrows(IOException.class, () -> thumbnail.create(file.getPath(), 0));
        }
    }

    @Test
    void enlargesOnlyWhenAllowedAndHeedsTheDpiRatio() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            Thumbnail thumbnail = new Thumbnail(new Dimension(40, 40));
            AtalaImage small = new AtalaImage(10, 20, PixelFormat.PIXEL_8BPP_GRAYSCALE);
            // 10x20 already fits 40x40, so without enlargement the same object is returned.
            assertSame(small, thumbnail.create(small));
            thumbnail.setAllowEnlarge(true);
            assertEquals(new Dimension(20, 40), thumbnail.create(small).getSize());

            AtalaImage tall = new AtalaImage(80, 40, PixelFormat.PIXEL_24BPP_BGR);
            tall.setResolution(new Dpi(200, 100, ResolutionUnit.DOTS_PER_INCH));
            // At 200 by 100 dpi, 80x40 pixels measure 0.4 by 0.4 inches, a square, so the
            // thumbnail is 40x40 rather than 40x20.
            assertEquals(new Dimension(40, 40), thumbnail.create(tall).getSize());

            thumbnail.setThrowOnZeroDimensions(true);
            // Scaling 400x1 to width 40 gives a height of 0.1, under one pixel, which now throws.
            assertThrows(IllegalArgumentException.class,
                    () -> thumbnail.create(new AtalaImage(400, 1, PixelFormat.PIXEL_24BPP_BGR)));
        }
    }
}
