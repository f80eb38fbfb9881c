/*
 * Records where a page of a TIFF document lives, namely the stream and the frame index within it,
 * together with its size and pixel format. All of these are fixed at construction and returned as
 * given.
 */
package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;

import java.awt.Dimension;

import javax.imageio.stream.ImageInputStream;

/**
 * A page of a TiffDocument: a frame of a TIFF stream, with its size and pixel format.
 */
public class TiffPage
{
    private final ImageInputStream stream;
    /**
     * Index of the page's frame within the stream.
     */
    private final int frame;
    private final Dimension size;
    private final PixelFormat pixelFormat;

    public TiffPage(ImageInputStream stream, int frame, Dimension size, PixelFormat pixelFormat, Dpi resolution)
    {
        this.stream = stream;
        this.frame = frame;
        this.size = size;
        this.pixelFormat = pixelFormat;
    }

    public ImageInputStream getStream()
    {
        return stream;
    }

    public int getFrame()
    {
        return frame;
    }

    public Dimension getSize()
    {
        // Returns the stored Dimension itself, so a caller's changes to it also show here.
        return size;
    }

    public PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }
}
