/*
 * Runs the line runner on each destination row from top to bottom. It gives the runner the shared
 * source buffer and the freshly acquired destination row, and reports progress after each row as
 * rows done out of destHeight.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.SourceLineBuffer;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Drives a line runner over every destination row.
 */
public final class GenericResampler {
    private GenericResampler() {
    }

    public static void genericResample(int destHeight, int destWidth, IResampleLineRunner runner,
            SourceLineBuffer source, PixelAccessor dest, int channels, int stride, ProgressEventHandler progress,
            Object sender) {
        for (int y = 0; y < destHeight; y++) {
            runner.resampleLine(y, source, dest.acquireScanline(y));
            if (progress != null) {
                progress.progress(sender, y + 1, destHeight);
            }
        }
        dest.releaseScanline();
    }
}
