/*
 * Builds one destination row by adding the x-weighted samples of each y-weighted source row into
 * one accumulator, then rounding, clamping and storing them. Subclasses change how samples are
 * counted, read or written.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.SourceLineBuffer;

/**
 * Weighs the source samples of a map into destination rows. Samples are one byte, or two bytes little-endian.
 */
public class WeightedLineRunner implements IResampleLineRunner {
    private final ResampleMap map;
    private final int sampleSize;

    protected WeightedLineRunner(ResampleMap map, int sampleSize) {
        this.map = map;
        this.sampleSize = sampleSize;
    }

    /** Samples a destination pixel has. */
    protected int samples(SourceLineBuffer source) {
        return source.getChannels() / sampleSize;
    }

    /** Sample c of source pixel px. */
    protected int sample(byte[] row, int px, int c, SourceLineBuffer source) {
        // Here getChannels() counts bytes per source pixel: with 6 and two-byte samples, sample 1
        // of pixel 4 starts at byte 26.
        int at = px * source.getChannels() + c * sampleSize;
        return sampleSize == 1 ? row[at] & 255 : (row[at] & 255) | (row[at + 1] & 255) << 8;
    }

    /** Writes the samples of destination pixel dx. */
    protected void store(byte[] destRow, int dx, int[] values) {
        for (int c = 0; c < values.length; c++) {
            // Destination pixels are packed with no padding, values.length samples each.
            int at = (dx * values.length + c) * sampleSize;
            destRow[at] = (byte) values[c];
            if (sampleSize == 2) {
                destRow[at + 1] = (byte) (values[c] >> 8);
            }
        }
    }

    @Override
    public void resampleLine(int destY, SourceLineBuffer source, byte[] destRow) {
        int n = samples(source);
        // Largest sample value: 255 for one byte, 65535 for two.
        int max = (1 << (8 * sampleSize)) - 1;
        // Holds one accumulator per sample of the whole row, because every source row adds into it
        // before anything is stored.
        double[] acc = new double[map.dstWidth * n];
        double[] wy = map.ys.w[destY];
        for (int j = 0; j < wy.length; j++) {
            byte[] row = source.getLine(map.ys.first[destY] + j);
            for (int dx = 0; dx < map.dstWidth; dx++) {
                double[] wx = map.xs.w[dx];
                int px = source.getX() + map.xs.first[dx];
                for (int i = 0; i < wx.length; i++) {
                    double w = wy[j] * wx[i];
                    for (int c = 0; c < n; c++) {
                        acc[dx * n + c] += w * sample(row, px + i, c, source);
                    }
                }
            }
        }
        int[] values = new int[n];
        for (int dx = 0; dx < map.dstWidth; dx++) {
            for (int c = 0; c < n; c++) {
                // Rounding and then clamping keeps negative kernel lobes and overshoot from
                // wrapping in the byte cast: -3.4 becomes 0, and 256.2 becomes 255 for one-byte
                // samples.
                values[c] = (int) Math.max(0, Math.min(max, Math.round(acc[dx * n + c])));
            }
            store(destRow, dx, values);
        }
    }
}
