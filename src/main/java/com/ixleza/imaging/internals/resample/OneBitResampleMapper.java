/*
 * Copies a region of a 1-bit image into a 1-bit image of another size, each destination bit taking
 * the source bit at its cell's centre. The constructor takes one source column and row per
 * destination column and row from the nearest-neighbour axis, and mapItAll then walks the
 * destination rows in order.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.BitRows;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples a region of a 1-bit image into a 1-bit image: each destination bit takes the source bit at its centre.
 */
public class OneBitResampleMapper {
    private final int x;
    private final int y;
    private final int toWidth;
    private final int toHeight;
    private final PixelAccessor from;
    private final PixelAccessor to;
    private final int[] columns;
    private final int[] rows;

    public OneBitResampleMapper(int fromWidth, int x, int y, int width, int height, int toWidth, int toHeight,
            PixelAccessor from, PixelAccessor to) {
        this.x = x;
        this.y = y;
        this.toWidth = toWidth;
        this.toHeight = toHeight;
        this.from = from;
        this.to = to;
        // nearest() gives each destination pixel a single weight, so its first array alone holds
        // the source index, counted from the region's corner.
        columns = ResampleMap.nearest(width, toWidth).first;
        rows = ResampleMap.nearest(height, toHeight).first;
    }

    public void mapItAll(ProgressEventHandler progress, Object sender) {
        for (int dy = 0; dy < toHeight; dy++) {
            byte[] src = from.getReadOnlyScanline(y + rows[dy]);
            byte[] dest = to.acquireScanline(dy);
            for (int dx = 0; dx < toWidth; dx++) {
                BitRows.setBitInRow(dest, dx, BitRows.getBitBoolInRow(src, x + columns[dx]));
            }
            if (progress != null) {
                progress.progress(sender, dy + 1, toHeight);
            }
        }
        // Acquiring each row writes back the one before it, so only the last row still needs this
        // write-back.
        to.releaseScanline();
    }
}
