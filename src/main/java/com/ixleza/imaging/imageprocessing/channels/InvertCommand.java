/*
 * Inverts a 1-bit, 8-bit gray or 24-bit BGR image in place by flipping every bit of every byte of
 * each row. No destination is built and null is returned, so apply reports the work image. An
 * image in another format is rejected, because the default format choice keeps it unchanged.
 */
package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Inverts the pixel values of an image in place; applying it twice gives the image back.
 */
public class InvertCommand extends ImageCommand {
    private static final PixelFormat[] pixelFormats = { PixelFormat.PIXEL_1BPP_INDEXED,
            PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR };

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return pixelFormats;
    }

    @Override
    protected void verifyProperties(AtalaImage source) {
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        return null;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle rect,
            AtomicReference<ImageResults> results) {
        PixelAccessor accessor = source.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < source.getHeight(); y++) {
                byte[] row = accessor.acquireScanline(y);
                for (int i = 0; i < row.length; i++) {
                    // Bitwise NOT turns byte b into 255 - b, so 48 becomes 207; in 1-bit rows it
                    // swaps palette indexes 0 and 1.
                    row[i] = (byte) ~row[i];
                }
                accessor.releaseScanline();
            }
        } finally {
            accessor.dispose();
        }
        return null;
    }
}
