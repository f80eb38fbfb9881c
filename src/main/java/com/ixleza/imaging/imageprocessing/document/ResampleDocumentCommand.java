/*
 * Scales a rectangle of a 1-bit image to a new 8-bit gray image of a given size by area average.
 * verifyProperties accepts only two methods and clips the stored rectangle. constructFinalImage
 * allocates the gray destination with the source's resolution. performActualCommand turns each bit
 * into its palette entry's gray level and lets an area-average runner fill every destination row.
 * apply reports the destination, since null is returned.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ColorUtilities;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.BitRows;
import com.ixleza.imaging.internals.ImagingUtil;
import com.ixleza.imaging.internals.SourceLineBuffer;
import com.ixleza.imaging.internals.resample.ByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.WeightedLineRunner;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resamples a region of a 1-bit document into an 8-bit gray image by area average, so thin strokes stay visible.
 */
public class ResampleDocumentCommand extends ImageCommand {
    private final Rectangle sourceRect;
    private final Dimension destSize;
    private final ResampleMethod method;

    public ResampleDocumentCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
        // Copied, so the in-place clipping in verifyProperties leaves the caller's rectangle
        // alone.
        this.sourceRect = new Rectangle(sourceRect);
        this.destSize = new Dimension(destSize);
        this.method = method;
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };
    }

    @Override
    protected void verifyProperties(AtalaImage source) {
        if (method != ResampleMethod.DEFAULT && method != ResampleMethod.AREA_AVERAGE) {
            throw new IllegalArgumentException(method.toString());
        }
        // An empty rectangle selects the whole source; any other is cut to the source bounds.
        ImagingUtil.correctRect(source, sourceRect);
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        AtalaImage dest = new AtalaImage(destSize.width, destSize.height, PixelFormat.PIXEL_8BPP_GRAYSCALE);
        dest.setResolution(source.getResolution());
        return dest;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage source, AtalaImage dest, Rectangle rect,
            AtomicReference<ImageResults> results) {
        // Gray level per bit value, so the result follows the palette whichever entry is black.
        int[] gray = { ColorUtilities.colorToGrayscale(source.getPalette().getEntry(0)),
                ColorUtilities.colorToGrayscale(source.getPalette().getEntry(1)) };
        PixelAccessor from = source.getPixelMemory().acquirePixelAccessor();
        PixelAccessor to = dest.getPixelMemory().acquirePixelAccessor();
        try {
            // Rows cached at once: 1000 source rows into 100 keeps 1000 / 100 + 2 = 12; a
            // destination height of 0 throws ArithmeticException here.
            SourceLineBuffer lines = new SourceLineBuffer(from, sourceRect.x, sourceRect.y, 1, 1,
                    sourceRect.height / destSize.height + 2);
            // sample returns gray levels rather than bits, so each averaged pixel lies between the
            // two palette grays.
            WeightedLineRunner runner = new WeightedLineRunner(new ByteAreaAverageMap(sourceRect.width,
                    sourceRect.height, destSize.width, destSize.height, 1), 1) {
                @Override
                protected int sample(byte[] row, int px, int c, SourceLineBuffer buffer) {
                    return gray[BitRows.getBitInRow(row, px)];
                }
            };
            GenericResampler.genericResample(destSize.height, destSize.width, runner, lines, to, 1, 1,
                    getProgress(), this);
        } finally {
            from.dispose();
            to.dispose();
        }
        return null;
    }
}
