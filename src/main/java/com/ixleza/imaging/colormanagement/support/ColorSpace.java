/*
 * Maps the four-character colour space signature of an ICC profile header to a constant, with
 * UNKNOWN for any other signature. Matching is exact, trailing spaces included, while
 * toColorSpaceString drops them.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The data colour spaces an ICC profile header names, with their signatures.
 */
public enum ColorSpace {
    XYZ("XYZ "),
    LAB("Lab "),
    LUV("Luv "),
    YCBCR("YCbr"),
    YXY("Yxy "),
    RGB("RGB "),
    GRAY("GRAY"),
    HSV("HSV "),
    HLS("HLS "),
    CMYK("CMYK"),
    CMY("CMY "),
    UNKNOWN("????");

    private final String signature;

    ColorSpace(String signature) {
        this.signature = signature;
    }

    public String toColorSpaceString() {
        // Trims the signature's padding, so "RGB " gives "RGB".
        return signature.trim();
    }

    public static ColorSpace fromSignature(String signature) {
        for (ColorSpace cs : values()) {
            if (cs.signature.equals(signature)) {
                return cs;
            }
        }
        return UNKNOWN;
    }
}
