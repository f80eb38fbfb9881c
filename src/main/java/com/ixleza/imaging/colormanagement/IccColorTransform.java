/*
 * Converts an image pixel by pixel from one ICC profile's colour space to another, using JDK ICC
 * colour spaces built from each profile's bytes. Each side's pixel format comes from its component
 * count. The input is first changed to its side's format if needed, then each pixel goes through
 * CIE XYZ into a new image. That image is changed to the requested format when another is given.
 * Temporary images and pixel accessors are disposed before returning.
 */
package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * Converts pixels from the source profile's colour space to the destination's through CIE XYZ,
 * using the JDK's colour management.
 */
class IccColorTransform extends ColorTransform {
    private final ICC_ColorSpace source;
    private final ICC_ColorSpace dest;

    IccColorTransform(ColorProfile sourceProfile, ColorProfile destProfile) {
        super(sourceProfile, destProfile);
        source = new ICC_ColorSpace(ICC_Profile.getInstance(sourceProfile.getProfileBytes()));
        dest = new ICC_ColorSpace(ICC_Profile.getInstance(destProfile.getProfileBytes()));
    }

    /**
     * Only 1, 3 and 4 components have a format; any other count, such as 2, throws before an image
     * is made.
     */
    private static PixelFormat formatFor(int components) {
        switch (components) {
            case 1:
                return PixelFormat.PIXEL_8BPP_GRAYSCALE;
            case 3:
                return PixelFormat.PIXEL_24BPP_BGR;
            case 4:
                return PixelFormat.PIXEL_32BPP_CMYK;
            default:
                throw new IllegalArgumentException(String.valueOf(components));
        }
    }

    // BGR rows hold their channels reversed; gray and CMYK rows in component order
    private static int channel(int components, int c) {
        // With 3 components, component 0 (red) is read from the pixel's third byte, x*3+2.
        return components == 3 ? 2 - c : c;
    }

    @Override
    public AtalaImage convertColorSpace(AtalaImage image, PixelFormat targetFormat) {
        int inCount = source.getNumComponents();
        int outCount = dest.getNumComponents();
        PixelFormat inFormat = formatFor(inCount);
        PixelFormat outFormat = formatFor(outCount);
        // A converted copy is made only when the formats differ; the finally block disposes that
        // copy but never the caller's image.
        AtalaImage in = image.getPixelFormat() == inFormat ? image : image.getChangedPixelFormat(inFormat);
        AtalaImage out = new AtalaImage(image.getWidth(), image.getHeight(), outFormat);
        out.setResolution(image.getResolution());
        out.setColorProfile(_destProfile);
        float[] components = new float[inCount];
        PixelAccessor src = in.getPixelMemory().acquirePixelAccessor();
        PixelAccessor dst = out.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = 0; y < image.getHeight(); y++) {
                byte[] inRow = src.getReadOnlyScanline(y);
                byte[] outRow = dst.acquireScanline(y);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int c = 0; c < inCount; c++) {
                        // Bytes become 0 to 1 floats: 255 gives 1.0 and 51 gives 0.2.
                        components[c] = (inRow[x * inCount + channel(inCount, c)] & 255) / 255f;
                    }
                    float[] result = dest.fromCIEXYZ(source.toCIEXYZ(components));
                    for (int c = 0; c < outCount; c++) {
                        // Results are clamped to 0 to 1, then scaled and rounded, so 0.5 becomes
                        // 128 and -0.1 becomes 0.
                        outRow[x * outCount + channel(outCount, c)] = (byte) Math.round(Math.max(0f, Math.min(1f, result[c])) * 255f);
                    }
                }
            }
        } finally {
            src.dispose();
            dst.dispose();
            if (in != image) {
                in.dispose();
            }
        }
        // A null or matching target returns the converted image as is; otherwise a changed copy is
        // returned and the intermediate image is disposed.
        if (targetFormat == null || targetFormat == outFormat) {
            return out;
        }
        AtalaImage result = out.getChangedPixelFormat(targetFormat);
        out.dispose();
        return result;
    }
}
