/*
 * Serves an image to a pull filter one byte at a time, row by row, putting each row's bytes into
 * PDF sample order first. onBegin takes a pixel accessor and rewinds. Each onPull hands out the
 * next byte of a row buffer, loading and reordering the next scanline once the buffer is used up,
 * and returns -1 after the last row. onEnd or close releases the accessor, so onBegin must come
 * before any onPull.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.pdfdoc.midlevel.PullFilter;

/**
 * The rows of an image in PDF sample order: BGR pixels as RGB, 16-bit samples high byte first, other rows as they are.
 */
class PixelStream extends PullFilter {
    private final AtalaImage image;
    private final byte[] row;
    private PixelAccessor accessor;
    private int y;
    private int pos;

    PixelStream(AtalaImage image) {
        this.image = image;
        // The buffer holds one scanline's bytes as PixelFormatUtilities sizes them, and each
        // scanline copy fills exactly that many.
        row = new byte[PixelFormatUtilities.paddedRowWidth(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()),
                image.getWidth(), 1)];
    }

    @Override
    protected void onWrap() {
    }

    @Override
    protected void onBegin() {
        accessor = image.getPixelMemory().acquirePixelAccessor();
        onReset();
    }

    @Override
    protected void onEnd() {
        close();
    }

    @Override
    protected boolean onReset() {
        // Starting y at -1 and pos at the buffer's end makes the first onPull load row 0.
        y = -1;
        pos = row.length;
        return true;
    }

    @Override
    protected int onPull() {
        if (pos == row.length) {
            if (++y >= image.getHeight()) {
                return -1;
            }
            System.arraycopy(accessor.getReadOnlyScanline(y), 0, row, 0, row.length);
            // A step of 3 swaps the first and third byte of each BGR pixel, so 10,20,30 becomes
            // 30,20,10. A step of 2 swaps the two bytes of each 16-bit gray sample. A step of 0
            // skips the loop.
            int step = image.getPixelFormat() == PixelFormat.PIXEL_24BPP_BGR ? 3
                    : image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE ? 2 : 0;
            for (int i = 0; step > 0 && i < row.length; i += step) {
                byte b = row[i];
                row[i] = row[i + step - 1];
                row[i + step - 1] = b;
            }
            pos = 0;
        }
        // The mask gives 0 to 255, so a byte such as 0xF0 returns 240 and can never be taken for
        // the -1 end marker.
        return row[pos++] & 0xFF;
    }

    void close() {
        if (accessor != null) {
            accessor.release();
            accessor = null;
        }
    }
}
