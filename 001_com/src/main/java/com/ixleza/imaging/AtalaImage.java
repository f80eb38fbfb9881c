package com.ixleza.imaging;

import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.memory.PixelMemoryFactory;
import com.ixleza.imaging.memory.PixelMemoryFactoryParameters;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;

/**
 * An image held in pixel memory: size, pixel format, palette, resolution and colour profile.
 */
public class AtalaImage implements Cloneable, Disposable {
    private final int width;
    private final int height;
    private final PixelFormat pixelFormat;
    private PixelMemory pixelMemory;
    private Palette palette;
    private Dpi resolution = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
    private ColorProfile colorProfile;

    public AtalaImage(int width, int height, PixelFormat pixelFormat) {
        if (width <= 0 || height <= 0) {
            throw new ArgumentOutOfRangeException(width + "x" + height);
        }
        if (pixelFormat == null) {
            throw new IllegalArgumentException();
        }
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        int rowStride = PixelFormatUtilities.rowStride(pixelFormat, width);
        pixelMemory = PixelMemoryFactory.getFactory().allocate(new PixelMemoryFactoryParameters(height, rowStride));
        palette = defaultPalette(pixelFormat);
    }

    public AtalaImage(int width, int height, PixelFormat pixelFormat, byte fill) {
        this(width, height, pixelFormat);
        byte[] row = new byte[getRowStride()];
        java.util.Arrays.fill(row, fill);
        fillRows(row);
    }

    public AtalaImage(int width, int height, PixelFormat pixelFormat, Color fill) {
        this(width, height, pixelFormat);
        int argb = fill.toArgb();
        byte[] row = new byte[getRowStride()];
        for (int x = 0; x < width; x++) {
            PixelCodec.setPixel(pixelFormat, palette, row, x, argb);
        }
        fillRows(row);
    }

    private static Palette defaultPalette(PixelFormat pf) {
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                return new Palette(PaletteType.BLACK_AND_WHITE);
            case PIXEL_4BPP_INDEXED:
                Palette p = new Palette(16);
                for (int i = 0; i < 16; i++) {
                    p.setEntry(i, new Color(i * 17, i * 17, i * 17));
                }
                return p;
            case PIXEL_8BPP_INDEXED:
                return new Palette(PaletteType.GRAYSCALE);
            default:
                return null;
        }
    }

    private void fillRows(byte[] row) {
        PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                accessor.writeScanline(y, row);
            }
        } finally {
            accessor.dispose();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public PixelMemory getPixelMemory() {
        return pixelMemory;
    }

    public int getRowStride() {
        return pixelMemory.getRowStride();
    }

    public Palette getPalette() {
        return palette;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        if (resolution == null) {
            throw new IllegalArgumentException();
        }
        this.resolution = resolution;
    }

    public ColorProfile getColorProfile() {
        return colorProfile;
    }

    public void setColorProfile(ColorProfile colorProfile) {
        this.colorProfile = colorProfile;
    }

    /**
     * A new image of the given format whose pixels are this image's pixels converted.
     */
    public AtalaImage getChangedPixelFormat(PixelFormat target) {
        if (target == pixelFormat) {
            return (AtalaImage) clone();
        }
        AtalaImage result = new AtalaImage(width, height, target);
        result.resolution = resolution;
        result.colorProfile = colorProfile;
        PixelAccessor src = pixelMemory.acquirePixelAccessor();
        PixelAccessor dst = result.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] in = src.getReadOnlyScanline(y);
                byte[] out = dst.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    PixelCodec.setPixel(target, result.palette, out, x, PixelCodec.getPixel(pixelFormat, palette, in, x));
                }
            }
        } finally {
            src.dispose();
            dst.dispose();
        }
        return result;
    }

    /**
     * A new, blank image of the given size with this image's format, palette and resolution.
     */
    public AtalaImage getAllocatedCopy(Dimension size) {
        AtalaImage result = new AtalaImage(size.width, size.height, pixelFormat);
        result.palette = palette == null ? null : palette.clone();
        result.resolution = resolution;
        result.colorProfile = colorProfile;
        return result;
    }

    @Override
    public Object clone() {
        AtalaImage copy;
        try {
            copy = (AtalaImage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InvalidOperationException(e.getMessage());
        }
        copy.pixelMemory = (PixelMemory) pixelMemory.clone();
        copy.palette = palette == null ? null : palette.clone();
        return copy;
    }

    public void dispose() {
        if (pixelMemory != null) {
            pixelMemory.dispose();
        }
    }
}
