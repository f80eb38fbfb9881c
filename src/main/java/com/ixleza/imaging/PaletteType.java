/*
 * Kinds of standard palette; Palette builds two entries for BLACK_AND_WHITE and 256 grays
 * otherwise.
 */
package com.ixleza.imaging;

public enum PaletteType {
    BLACK_AND_WHITE,
    GRAYSCALE
}
