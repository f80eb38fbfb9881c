/*
 * Resamples through a filter kernel. The constructor turns the filter and its constant into one
 * weight table per axis, pairing source and destination sizes. Each process method wraps that map
 * in a line runner and has GenericResampler run it over every destination row. processImage uses a
 * weighted runner, while processImagePalettedToBgr uses a paletted runner that reads indexed
 * pixels through the palette.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.SourceLineBuffer;
import com.ixleza.imaging.memory.PixelAccessor;

/**
 * Resamples through a filter kernel, separably in x and y.
 */
public class FilterResampler {
    private final ResampleMap map;
    private final int destHeight;
    private final int destWidth;
    private final int channels;
    private final int stride;

    public FilterResampler(int srcWidth, int srcHeight, int destWidth, int destHeight, int channels, int stride,
            ResampleFilter filter, double filterConstant) {
        map = new ResampleMap(ResampleMap.filter(srcWidth, destWidth, filter, filterConstant),
                ResampleMap.filter(srcHeight, destHeight, filter, filterConstant));
        this.destHeight = destHeight;
        this.destWidth = destWidth;
        this.channels = channels;
        this.stride = stride;
    }

    public void processImage(PixelAccessor dest, SourceLineBuffer source, ProgressEventHandler progress,
            Object sender) {
        // A new runner is made for each call, around the same map.
        GenericResampler.genericResample(destHeight, destWidth, new WeightedLineRunner(map, 1), source, dest,
                channels, stride, progress, sender);
    }

    /** Resamples 8-bit indexed source rows into 24-bit BGR rows through the palette. */
    public void processImagePalettedToBgr(PixelAccessor dest, SourceLineBuffer source, ProgressEventHandler progress,
            Object sender, Palette palette) {
        GenericResampler.genericResample(destHeight, destWidth, new PalettedLineRunner(map, palette), source, dest,
                channels, stride, progress, sender);
    }
}
