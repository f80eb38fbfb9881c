/*
 * Crops an image to a rectangle. verifyProperties fits the rectangle to the source through
 * ImagingUtil.correctRect, and constructFinalImage allocates an image of the rectangle's size.
 * performActualCommand then copies each row from the matching source row into it. Formats whose
 * pixels fill whole bytes copy a row in one array copy, and other formats copy bit by bit.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.BitRows;
import com.ixleza.imaging.internals.ImagingUtil;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Copies a rectangle of an image into a new image.
 */
public class CropCommand extends ImageCommand {
    private final Rectangle rect;

    public CropCommand(Rectangle rect) {
        // The copy keeps a caller's later changes from moving the crop, and lets correctRect
        // adjust it without touching the caller's rectangle.
        this.rect = new Rectangle(rect);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return PixelFormat.values();
    }

    @Override
    protected void verifyProperties(AtalaImage source) {
        ImagingUtil.correctRect(source, rect);
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        return source.getAllocatedCopy(rect.getSize());
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle bounds,
            AtomicReference<ImageResults> results) {
        int bpp = PixelFormatUtilities.bitsPerPixel(source.getPixelFormat());
        PixelAccessor from = source.getPixelMemory().acquirePixelAccessor();
        PixelAccessor to = dest.getPixelMemory().acquirePixelAccessor();
        try {
            // Destination row y comes from source row rect.y + y.
            for (int y = 0; y < rect.height; y++) {
                byte[] s = from.getReadOnlyScanline(rect.y + y);
                byte[] d = to.acquireScanline(y);
                if (bpp % 8 == 0) {
                    // At 24 bits per pixel with x = 10 and width 5, the copy starts at byte 30 and
                    // takes 15 bytes.
                    System.arraycopy(s, rect.x * bpp / 8, d, 0, rect.width * bpp / 8);
                } else {
                    // At 1 bit per pixel with x = 3, source bit 3 becomes destination bit 0, and
                    // so on for width bits.
                    for (int bit = 0; bit < rect.width * bpp; bit++) {
                        BitRows.setBitInRow(d, bit, BitRows.getBitBoolInRow(s, rect.x * bpp + bit));
                    }
                }
            }
        } finally {
            from.dispose();
            to.dispose();
        }
        // The pixels are already written into dest, and null is returned.
        return null;
    }
}
