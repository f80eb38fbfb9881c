/*
 * Checks OverlayMergedCommand, which merges a one-bit overlay into a one-bit target at a point, in
 * place, with OR or XOR, clipping at the target's edge. bits and row pack each row as a 16-bit int
 * whose most significant bit is pixel 0. The expected values therefore read left to right as
 * pixels. An overlay that is not one-bit is refused.
 */
package com.ixleza.imaging.imageprocessing;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.OverlayMergedCommand.MergeOperation;
import com.ixleza.imaging.memory.PixelAccessor;
import java.awt.Point;
import org.junit.jupiter.api.Test;

class OverlayMergedCommandTest {

    private static AtalaImage bits(int width, int... rows) {
        AtalaImage image = new AtalaImage(width, rows.length, PixelFormat.PIXEL_1BPP_INDEXED);
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        for (int y = 0; y < rows.length; y++)
            a.writeScanline(y, new byte[] { (byte) (rows[y] >> 8), (byte) rows[y] });
        a.dispose();
        return image;
    }

    private static int row(AtalaImage image, int y) {
        PixelAccessor a = image.getPixelMemory().acquirePixelAccessor();
        byte[] r = a.getReadOnlyScanline(y);
        a.dispose();
        return (r[0] & 255) << 8 | (r[1] & 255);
    }

    @Test
    void mergesOneBitImagesWithOrAndXor() {
        AtalaImage overlay = bits(8, 0b1111000000000000);
        AtalaImage target = bits(16, 0b1010101010101010, 0b1010101010101010);
        // OR at (4,1) turns on pixels 4-7 of row 1, giving 1010 1111 1010 1010. The overlay's zero
        // bits and row 0 are left alone, and the command returns the target itself.
        AtalaImage merged = new OverlayMergedCommand(overlay, new Point(4, 1), MergeOperation.OR).apply(target).getImage();
        assertSame(target, merged);
        assertEquals(0b1010101010101010, row(merged, 0));
        assertEquals(0b1010111110101010, row(merged, 1));

        new OverlayMergedCommand(overlay, new Point(4, 0), MergeOperation.XOR).apply(target);
        // XOR at (4,0) flips pixels 4-7 of row 0, so 1010 becomes 0101.
        assertEquals(0b1010010110101010, row(target, 0));
        // an overlay reaching past the edge is clipped
        new OverlayMergedCommand(overlay, new Point(12, 1), MergeOperation.XOR).apply(target);
        // At (12,1) only overlay pixels 0-3 land on target pixels 12-15, flipping 1010 to 0101;
        // the other four overlay pixels fall outside.
        assertEquals(0b1010111110100101, row(target, 1));
    }

    @Test
    void refusesAnOverlayThatIsNotOneBit() {
        assertThrows(IncompatiblePixelFormatException.class, () -> new OverlayMergedCommand(
                new AtalaImage(2, 2, PixelFormat.PIXEL_8BPP_GRAYSCALE), new Point(0, 0), MergeOperation.OR)
                .apply(bits(16, 0)));
    }
}
