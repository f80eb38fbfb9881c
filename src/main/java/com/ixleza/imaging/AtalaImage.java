/*
 * Pixels live in a PixelMemory of height rows, each getRowStride bytes wide, allocated from the
 * format and width. Pixel access goes through a PixelAccessor acquired from that memory and
 * disposed when done. Format conversions go through PixelCodec as ARGB ints, while BufferedImage
 * transfers copy raw samples where the formats allow. clone copies pixel memory and palette but
 * shares resolution and colour profile, and dispose frees the pixel memory.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.codec.ImageDecoder;
import com.ixleza.imaging.codec.MultiFramedImageDecoder;
import com.ixleza.imaging.codec.RegisteredDecoders;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.imaging.memory.PixelMemoryFactory;
import com.ixleza.imaging.memory.PixelMemoryFactoryParameters;
import com.ixleza.shared.Disposable;

import java.awt.Dimension;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.EnumSet;

import javax.imageio.stream.ImageInputStream;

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
        // Both sides must be positive; the message gives the size as width x height, for example
        // 0x10.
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
        // Indexed formats get a default palette; other formats get none.
        palette = defaultPalette(pixelFormat);
    }

    public AtalaImage(int width, int height, PixelFormat pixelFormat, byte fill) {
        this(width, height, pixelFormat);
        byte[] row = new byte[getRowStride()];
        // Every byte is set whatever the format; for example, 24-bit BGR with 0x80 gives gray 128
        // in all three channels.
        java.util.Arrays.fill(row, fill);
        fillRows(row);
    }

    public AtalaImage(int width, int height, PixelFormat pixelFormat, Color fill) {
        this(width, height, pixelFormat);
        int argb = fill.toArgb();
        byte[] row = new byte[getRowStride()];
        for (int x = 0; x < width; x++) {
            // One row is encoded, then copied to every row by fillRows.
            PixelCodec.setPixel(pixelFormat, palette, row, x, argb);
        }
        fillRows(row);
    }

    /**
     * Decodes a frame of the stream with the registered decoder that reads it; every pixel is read before it returns.
     */
    public AtalaImage(ImageInputStream stream, int frame, ProgressEventHandler pev) throws IOException {
        // Decoding happens in decode, before the private constructor copies the result's fields.
        this(decode(stream, frame, pev));
    }

    /**
     * Takes the decoded image's fields as they are, sharing its pixel memory and palette rather
     * than copying them.
     */
    private AtalaImage(AtalaImage decoded) {
        width = decoded.width;
        height = decoded.height;
        pixelFormat = decoded.pixelFormat;
        pixelMemory = decoded.pixelMemory;
        palette = decoded.palette;
        resolution = decoded.resolution;
        colorProfile = decoded.colorProfile;
    }

    private static AtalaImage decode(ImageInputStream stream, int frame, ProgressEventHandler pev) throws IOException {
        ImageDecoder decoder = RegisteredDecoders.getDecoder(stream);
        // Multi-frame decoders read the requested frame; any other decoder has only frame 0 and
        // fails with an IOException for any other frame.
        if (decoder instanceof MultiFramedImageDecoder) {
            return ((MultiFramedImageDecoder) decoder).read(stream, frame, pev);
        }
        if (frame != 0) {
            throw new IOException("frame " + frame);
        }
        return decoder.read(stream, pev);
    }

    /**
     * An image of the BufferedImage's pixels: indexed, gray and 16-bit samples as they are, other pixels as ARGB.
     */
    public static AtalaImage fromBufferedImage(BufferedImage bi) {
        ColorModel cm = bi.getColorModel();
        // deep is true when the first component has more than 8 bits.
        boolean deep = cm.getComponentSize(0) > 8;
        PixelFormat pf;
        if (cm instanceof IndexColorModel) {
            // 1-bit indexed stays 1 bit, 2- to 4-bit indexed becomes 4 bits, and anything larger
            // becomes 8 bits.
            pf = cm.getPixelSize() == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
                    : cm.getPixelSize() <= 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
        } else if (cm.getColorSpace().getType() == ColorSpace.TYPE_GRAY && !cm.hasAlpha()) {
            pf = deep ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
        } else if (deep && cm.getColorSpace().isCS_sRGB()) {
            pf = cm.hasAlpha() ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_48BPP_BGR;
        } else {
            // Everything else, including gray with alpha and deep non-sRGB, becomes 8-bit BGR or
            // BGRA.
            pf = cm.hasAlpha() ? PixelFormat.PIXEL_32BPP_BGRA : PixelFormat.PIXEL_24BPP_BGR;
        }
        AtalaImage image = new AtalaImage(bi.getWidth(), bi.getHeight(), pf);
        if (cm instanceof IndexColorModel) {
            // Copies as many entries as both palettes hold; the remaining entries keep their
            // defaults.
            for (int i = 0; i < Math.min(image.palette.getColors(), ((IndexColorModel) cm).getMapSize()); i++) {
                image.palette.setEntry(i, new Color(cm.getRGB(i)));
            }
        }
        int bpp = PixelFormatUtilities.bitsPerPixel(pf);
        // Samples are read from the raster, except in 24- and 32-bit formats, which use getRGB.
        Raster raster = bi.getRaster();
        PixelAccessor accessor = image.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < image.height; y++) {
                byte[] row = accessor.acquireScanline(y);
                for (int x = 0; x < image.width; x++) {
                    if (pf == PixelFormat.PIXEL_24BPP_BGR || pf == PixelFormat.PIXEL_32BPP_BGRA) {
                        // getRGB converts through the colour model to sRGB ARGB.
                        PixelCodec.setPixel(pf, null, row, x, bi.getRGB(x, y));
                    } else if (bpp >= 16) {
                        // 16-bit samples, little-endian, B G R A
                        for (int c = 0; c < bpp / 16; c++) {
                            // The band index maps c 0, 1 and 2 to bands 2, 1 and 0 and keeps 3, so
                            // RGB(A) bands land in B, G, R, A order; 16-bit gray uses band 0.
                            int v = raster.getSample(x, y, bpp == 16 ? 0 : c == 3 ? 3 : 2 - c);
                            // The low byte comes first; for example, 0x1234 is stored as 0x34,
                            // 0x12.
                            row[x * bpp / 8 + 2 * c] = (byte) v;
                            row[x * bpp / 8 + 2 * c + 1] = (byte) (v >> 8);
                        }
                    } else {
                        // Sub-byte samples are packed from the high bit down; for example, at 4
                        // bits x 0 shifts by 4 and x 1 by 0, and at 8 bits the shift is 0.
                        row[x * bpp / 8] |= raster.getSample(x, y, 0) << (8 - bpp - x * bpp % 8);
                    }
                }
            }
        } finally {
            accessor.dispose();
        }
        return image;
    }

    /**
     * A BufferedImage of this image's pixels: indexed and gray samples as they are, other formats as RGB or ARGB.
     */
    public BufferedImage toBufferedImage() {
        int bpp = PixelFormatUtilities.bitsPerPixel(pixelFormat);
        BufferedImage bi;
        if (PixelFormatUtilities.isColorMapped(pixelFormat)) {
            int[] argb = new int[palette.getColors()];
            for (int i = 0; i < argb.length; i++) {
                argb[i] = palette.getEntry(i).toArgb();
            }
            // Every palette entry becomes a map entry with its alpha, and no index is marked
            // transparent.
            IndexColorModel icm = new IndexColorModel(bpp, argb.length, argb, 0, true, -1, DataBuffer.TYPE_BYTE);
            // 8 bits map to TYPE_BYTE_INDEXED, while 1 and 4 bits map to packed TYPE_BYTE_BINARY.
            bi = new BufferedImage(width, height, bpp == 8 ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_BYTE_BINARY, icm);
        } else if (pixelFormat == PixelFormat.PIXEL_8BPP_GRAYSCALE || pixelFormat == PixelFormat.PIXEL_16BPP_GRAYSCALE) {
            bi = new BufferedImage(width, height, bpp == 8 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_USHORT_GRAY);
        } else {
            // Other formats pass through ARGB ints, so 16-bit colour samples come out at 8 bits.
            bi = new BufferedImage(width, height, PixelFormatUtilities.hasAlpha(pixelFormat) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        }
        WritableRaster raster = bi.getRaster();
        PixelAccessor accessor = pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] row = accessor.getReadOnlyScanline(y);
                for (int x = 0; x < width; x++) {
                    if (bi.getType() == BufferedImage.TYPE_INT_ARGB || bi.getType() == BufferedImage.TYPE_INT_RGB) {
                        bi.setRGB(x, y, PixelCodec.getPixel(pixelFormat, palette, row, x));
                    } else if (bpp == 16) {
                        // Two bytes, low first; for example, 0x34, 0x12 gives 0x1234.
                        raster.setSample(x, y, 0, (row[2 * x] & 255) | (row[2 * x + 1] & 255) << 8);
                    } else {
                        // Shifts the sample to the low bits and masks it; for example, at 4 bits,
                        // byte 0xAB gives 0xA at x 0 and 0xB at x 1.
                        raster.setSample(x, y, 0, (row[x * bpp / 8] & 255) >> (8 - bpp - x * bpp % 8) & ((1 << bpp) - 1));
                    }
                }
            }
        } finally {
            accessor.dispose();
        }
        return bi;
    }

    private static Palette defaultPalette(PixelFormat pf) {
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                return new Palette(PaletteType.BLACK_AND_WHITE);
            case PIXEL_4BPP_INDEXED:
                Palette p = new Palette(16);
                for (int i = 0; i < 16; i++) {
                    // A 16-step gray ramp: 0, 17, and so on up to 255.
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
                // The same row array is written to every row.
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

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public Dpi getResolution() {
        return resolution;
    }

    public void setResolution(Dpi resolution) {
        // Resolution may not be null, unlike the palette and the colour profile.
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
        // The result starts with the target's default palette, so indexed targets encode into that
        // palette rather than this image's; resolution and profile are shared.
        AtalaImage result = new AtalaImage(width, height, target);
        result.resolution = resolution;
        result.colorProfile = colorProfile;
        PixelAccessor src = pixelMemory.acquirePixelAccessor();
        // Both accessors are disposed in finally, even when a conversion throws.
        PixelAccessor dst = result.pixelMemory.acquirePixelAccessor();
        try {
            for (int y = 0; y < height; y++) {
                byte[] in = src.getReadOnlyScanline(y);
                byte[] out = dst.acquireScanline(y);
                for (int x = 0; x < width; x++) {
                    // Each pixel is read as ARGB through this image's palette and written in the
                    // target format.
                    PixelCodec.setPixel(target, result.palette, out, x, PixelCodec.getPixel(pixelFormat, palette, in, x));
                }
            }
        } finally {
            src.dispose();
            dst.dispose();
        }
        return result;
    }

    public int getColorDepth() {
        return PixelFormatUtilities.bitsPerPixel(pixelFormat);
    }

    /**
     * Gray images of the asked channels, at the channel's index in the pixel (null for a channel not asked for).
     */
    public AtalaImage[] splitChannels(EnumSet<Channels> channels) {
        int count = PixelFormatUtilities.channelsPerPixel(pixelFormat);
        int size = PixelFormatUtilities.bitsPerChannel(pixelFormat) / 8;
        // result is indexed by channel ordinal, so channels not asked for stay null, and channels
        // past count are skipped.
        AtalaImage[] result = new AtalaImage[count];
        PixelAccessor src = pixelMemory.acquirePixelAccessor();
        try {
            for (Channels c : channels) {
                if (c.ordinal() >= count) {
                    continue;
                }
                AtalaImage channel = new AtalaImage(width, height,
                        size == 2 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE);
                // Only the resolution is carried over.
                channel.resolution = resolution;
                PixelAccessor dst = channel.pixelMemory.acquirePixelAccessor();
                for (int y = 0; y < height; y++) {
                    byte[] in = src.getReadOnlyScanline(y);
                    byte[] out = dst.acquireScanline(y);
                    for (int x = 0; x < width; x++) {
                        // Channel c of pixel x starts at byte (x * count + c) * size; for example,
                        // 3 channels of 1 byte with c 2 and x 5 give byte 17.
                        System.arraycopy(in, (x * count + c.ordinal()) * size, out, x * size, size);
                    }
                    dst.releaseScanline();
                }
                dst.dispose();
                result[c.ordinal()] = channel;
            }
        } finally {
            src.dispose();
        }
        return result;
    }

    /**
     * A new, blank image of the given size with this image's format, palette and resolution.
     */
    public AtalaImage getAllocatedCopy(Dimension size) {
        AtalaImage result = new AtalaImage(size.width, size.height, pixelFormat);
        // Only format and size come from this image and the argument; the palette is cloned, while
        // resolution and profile are shared.
        result.palette = palette == null ? null : palette.clone();
        result.resolution = resolution;
        result.colorProfile = colorProfile;
        return result;
    }

    @Override
    public Object clone() {
        AtalaImage copy;
        try {
            // The class implements Cloneable, so Object.clone succeeds here, and the copy starts
            // out sharing every field.
            copy = (AtalaImage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InvalidOperationException(e.getMessage());
        }
        // Pixel memory and palette are cloned so the copy's pixels and colours are its own;
        // resolution and profile stay shared.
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
