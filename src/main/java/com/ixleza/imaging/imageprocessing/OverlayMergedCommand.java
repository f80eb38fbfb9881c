/*
 * Combines a 1-bit overlay into a 1-bit image in place with OR or XOR, putting the overlay's first
 * pixel at the given position. The constructor picks the bit merger once. performActualCommand
 * clips the overlay to the image and passes each overlapping pair of rows to that merger, which
 * writes into the image's row. No destination is built, so apply reports the work image.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Merges a 1-bit overlay into the 1-bit image it is applied to, at a position, bit by bit.
 */
public class OverlayMergedCommand extends ImageCommand {
    public enum MergeOperation {
        OR, XOR
    }

    private final AtalaImage overlay;
    private final Point position;
    private final OverlayBitMerger merger;

    public OverlayMergedCommand(AtalaImage overlay, Point position, MergeOperation operation) {
        this.overlay = overlay;
        this.position = new Point(position);
        MergerAccess access = new MergerAccess();
        // Any operation other than XOR, null included, gives the OR merger.
        merger = operation == MergeOperation.XOR ? new BitwiseXorMergeCommand(this, access)
                : new BitwiseOrMergeCommand(this, access);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
        if (overlay.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED) {
            throw new IncompatiblePixelFormatException(overlay.getPixelFormat().toString());
        }
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage image) {
        return null;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage image, AtalaImage dest, Rectangle rect,
            AtomicReference<ImageResults> results) {
        Rectangle area = rect.intersection(new Rectangle(position.x, position.y, overlay.getWidth(),
                overlay.getHeight()));
        PixelAccessor target = image.getPixelMemory().acquirePixelAccessor();
        PixelAccessor source = overlay.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = area.y; y < area.y + area.height; y++) {
                // Image bits start at area.x and overlay bits at area.x - position.x: with
                // position.x = -5 the area starts at 0 and reading starts at overlay bit 5.
                merger.merge(target.acquireScanline(y), source.getReadOnlyScanline(y - position.y), area.x,
                        area.x - position.x, area.width);
            }
        } finally {
            target.dispose();
            source.dispose();
        }
        return null;
    }
}
