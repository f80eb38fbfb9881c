/*
 * Immutable colour stored as one packed ARGB int, alpha in the top byte and blue in the lowest;
 * the constructors mask each channel to 8 bits before packing, and equality, hashing and the
 * getters all read that int.
 */
package com.ixleza.imaging;

import java.io.Serializable;

/**
 * An ARGB colour; each channel is 0..255.
 */
public class Color implements Serializable {
    static final long serialVersionUID = 1L;

    private final int argb;

    public Color(int argb) {
        this.argb = argb;
    }

    /**
     * Three-channel colours are opaque, with alpha 255.
     */
    public Color(int r, int g, int b) {
        this(255, r, g, b);
    }

    public Color(int a, int r, int g, int b) {
        // Example: (255,255,0,0) packs to 0xFFFF0000.
        this((a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255));
    }

    public Color(Color color) {
        this(color.argb);
    }

    public static Color FromARGB(int argb) {
        return new Color(argb);
    }

    public static Color fromAwtColor(java.awt.Color color) {
        return new Color(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    public int getA() {
        // The unsigned shift makes an alpha of 0x80 read as 128, not as a negative number.
        return argb >>> 24;
    }

    public int getR() {
        return (argb >> 16) & 255;
    }

    public int getG() {
        return (argb >> 8) & 255;
    }

    public int getB() {
        return argb & 255;
    }

    public int toArgb() {
        return argb;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }

    @Override
    public String toString() {
        return "Color[a=" + getA() + ",r=" + getR() + ",g=" + getG() + ",b=" + getB() + "]";
    }
}
