package com.ixleza.imaging.internals;

import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Source rows of a region, read through a pixel accessor and kept in a small rolling cache.
 * Line n is image row y + n; the region starts at pixel x of each row.
 */
public class SourceLineBuffer {
    private final PixelAccessor accessor;
    private final int x;
    private final int y;
    private final int channels;
    private final byte[][] lines;
    private final int[] lineNumbers;

    /**
     * @param channels bytes per pixel
     * @param stride channels per pixel
     * @param lineCount rows kept at a time
     */
    public SourceLineBuffer(PixelAccessor accessor, int x, int y, int channels, int stride, int lineCount) {
        this.accessor = accessor;
        this.x = x;
        this.y = y;
        this.channels = channels;
        lines = new byte[Math.max(1, lineCount)][];
        lineNumbers = new int[lines.length];
        java.util.Arrays.fill(lineNumbers, -1);
    }

    public byte[] getLine(int line) {
        int slot = line % lines.length;
        if (lineNumbers[slot] != line) {
            lines[slot] = accessor.getReadOnlyScanline(y + line);
            lineNumbers[slot] = line;
        }
        return lines[slot];
    }

    public int getX() {
        return x;
    }

    public int getChannels() {
        return channels;
    }
}
