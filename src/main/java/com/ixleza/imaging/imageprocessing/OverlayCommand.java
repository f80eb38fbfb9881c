/*
 * Alpha-blends an overlay onto the image in place, putting overlay pixel (0,0) at the given
 * position. apply runs verifyProperties first, which derives the overlay format the image needs.
 * The image itself must already be 8-bit gray or 24-bit BGR, because the default format choice
 * keeps its format and apply rejects any other. No destination is built, so performActualCommand
 * writes into the work image's rows and apply reports that image as the result.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Draws an overlay with alpha onto the image it is applied to, at a position: a 16-bit gray+alpha overlay onto
 * 8-bit gray, a 32-bit BGRA overlay onto 24-bit BGR.
 */
public class OverlayCommand extends ImageCommand {
    private final AtalaImage overlay;
    private final Point position;

    public OverlayCommand(AtalaImage overlay, Point position) {
        this.overlay = overlay;
        this.position = new Point(position);
    }

    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return new PixelFormat[] { PixelFormat.PIXEL_8BPP_GRAYSCALE, PixelFormat.PIXEL_24BPP_BGR };
    }

    @Override
    protected void verifyProperties(AtalaImage image) {
        PixelFormat wanted = image.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE
                ? PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA : PixelFormat.PIXEL_32BPP_BGRA;
        if (overlay.getPixelFormat() != wanted) {
            throw new IncompatiblePixelFormatException(overlay.getPixelFormat().toString());
        }
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage image) {
        return null;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage image, AtalaImage dest, Rectangle rect,
            AtomicReference<ImageResults> results) {
        // Only overlay pixels inside the image are visited; without overlap the area is empty and
        // no row is touched.
        Rectangle area = rect.intersection(new Rectangle(position.x, position.y, overlay.getWidth(),
                overlay.getHeight()));
        // Colour bytes per image pixel; each overlay pixel holds these plus one alpha byte after
        // them.
        int n = image.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE ? 1 : 3;
        PixelAccessor target = image.getPixelMemory().acquirePixelAccessor();
        PixelAccessor source = overlay.getPixelMemory().acquirePixelAccessor();
        try {
            for (int y = area.y; y < area.y + area.height; y++) {
                byte[] s = source.getReadOnlyScanline(y - position.y);
                byte[] d = target.acquireScanline(y);
                for (int x = area.x; x < area.x + area.width; x++) {
                    // Offset of the overlay pixel: for BGR with overlay column 2 it is 2 * 4 = 8,
                    // so alpha is byte 11.
                    int at = (x - position.x) * (n + 1);
                    int alpha = s[at + n] & 255;
                    for (int c = 0; c < n; c++) {
                        int back = d[x * n + c] & 255;
                        // Rounded blend: colour 200 over background 100 at alpha 128 gives (25600
                        // + 12700 + 127) / 255 = 150.
                        d[x * n + c] = (byte) (((s[at + c] & 255) * alpha + back * (255 - alpha) + 127) / 255);
                    }
                }
            }
        } finally {
            target.dispose();
            source.dispose();
        }
        return null;
    }
}
