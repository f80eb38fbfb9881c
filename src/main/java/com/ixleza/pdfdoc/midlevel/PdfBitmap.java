package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.AtalaImage;

import javax.imageio.stream.ImageInputStream;

/**
 * An image to be placed in a PDF: an image in memory, or image data already encoded with the given compression
 * and held at a range of a stream, with the settings its encoder takes.
 */
public class PdfBitmap {
    private final AtalaImage image;
    private final ImageInputStream stream;
    private final long streamOffset;
    private final long streamLength;
    private final int width;
    private final int height;
    private final int bitsPerComponent;
    private final ColorSpaceObject colorSpace;
    private final BitmapCompression compression;
    private int jpegQuality;
    private double jpeg2000CompressionFactor;

    public PdfBitmap(ImageInputStream stream, long streamOffset, long streamLength, int width, int height,
                     int bitsPerComponent, ColorSpaceObject colorSpace, BitmapCompression compression) {
        this.image = null;
        this.stream = stream;
        this.streamOffset = streamOffset;
        this.streamLength = streamLength;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        this.compression = compression;
    }

    public PdfBitmap(AtalaImage image, BitmapCompression compression) {
        this.image = image;
        this.stream = null;
        this.streamOffset = 0;
        this.streamLength = 0;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.bitsPerComponent = 0;
        this.colorSpace = null;
        this.compression = compression;
    }

    /** The image, or null when the bitmap's data is held in a stream. */
    public AtalaImage getImage() {
        return image;
    }

    /** The stream holding the encoded data, or null for a bitmap of an image. */
    public ImageInputStream getStream() {
        return stream;
    }

    public long getStreamOffset() {
        return streamOffset;
    }

    public long getStreamLength() {
        return streamLength;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public ColorSpaceObject getColorSpace() {
        return colorSpace;
    }

    public BitmapCompression getCompression() {
        return compression;
    }

    public int getJpegQuality() {
        return jpegQuality;
    }

    public void setJpegQuality(int jpegQuality) {
        this.jpegQuality = jpegQuality;
    }

    public double getJpeg2000CompressionFactor() {
        return jpeg2000CompressionFactor;
    }

    public void setJpeg2000CompressionFactor(double jpeg2000CompressionFactor) {
        this.jpeg2000CompressionFactor = jpeg2000CompressionFactor;
    }
}
