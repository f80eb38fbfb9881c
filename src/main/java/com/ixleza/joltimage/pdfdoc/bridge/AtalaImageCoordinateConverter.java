/*
 * Converts an image's pixel size to points by dividing pixels by dots per inch and multiplying by
 * 72.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.pdfdoc.geometry.PdfBounds;

/**
 * Image sizes in points (1/72 inch) from their pixels and resolution.
 */
class AtalaImageCoordinateConverter {
    static PdfBounds toPdfImageSize(AtalaImage image) {
        Dpi dpi = image.getResolution();
        // A per-centimetre resolution times 2.54 gives dots per inch. For example, 1000 pixels at
        // 100 per cm is 254 dpi, which gives 1000 * 72 / 254 ≈ 283.5 points.
        double perInch = dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? 2.54 : 1;
        return new PdfBounds(0, 0, image.getWidth() * 72 / (dpi.getX() * perInch),
                image.getHeight() * 72 / (dpi.getY() * perInch));
    }
}
