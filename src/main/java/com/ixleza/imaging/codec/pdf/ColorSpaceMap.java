package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.colormanagement.support.ColorSpace;

/**
 * Case numbers of the ICC data colour spaces a palette is written in: 1 gray, 2 RGB, 3 CMYK, 0 any other.
 */
class ColorSpaceMap {
    static final int[] colorSpaceCases = new int[ColorSpace.values().length];

    static {
        colorSpaceCases[ColorSpace.GRAY.ordinal()] = 1;
        colorSpaceCases[ColorSpace.RGB.ordinal()] = 2;
        colorSpaceCases[ColorSpace.CMYK.ordinal()] = 3;
    }
}
