package com.ixleza.imaging.internals;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;

import java.awt.Rectangle;

public final class ImagingUtil {
    private ImagingUtil() {
    }

    /**
     * Fits rect onto the image in place: an empty rect becomes the whole image, any other is clipped to it.
     */
    public static void correctRect(AtalaImage image, Rectangle rect) {
        Rectangle bounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
        rect.setBounds(rect.isEmpty() ? bounds : rect.intersection(bounds));
    }

    /**
     * The continuous format that holds the colours of an indexed format: 8-bit gray for a gray palette,
     * 24-bit BGR otherwise. Continuous formats are returned as they are.
     */
    public static PixelFormat getContinuousFormat(PixelFormat format, Palette palette) {
        if (PixelFormatUtilities.isContinuous(format)) {
            return format;
        }
        for (int i = 0; i < palette.getColors(); i++) {
            Color c = palette.getEntry(i);
            if (c.getR() != c.getG() || c.getG() != c.getB()) {
                return PixelFormat.PIXEL_24BPP_BGR;
            }
        }
        return PixelFormat.PIXEL_8BPP_GRAYSCALE;
    }
}
