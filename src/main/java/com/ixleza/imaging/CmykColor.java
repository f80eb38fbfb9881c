/*
 * Immutable CMYK colour with each channel held in 0..255, built from raw channel values or from an
 * RGB Color by the naive formula; equality and hashing use all four channels.
 */
package com.ixleza.imaging;

import java.io.Serializable;

/**
 * A CMYK colour; each channel is 0..255.
 */
public class CmykColor implements Serializable {
    static final long serialVersionUID = 1L;

    private final int c, m, y, k;

    /**
     * Each value keeps only its low 8 bits, so 256 becomes 0 and -1 becomes 255.
     */
    public CmykColor(int c, int m, int y, int k) {
        this.c = c & 255;
        this.m = m & 255;
        this.y = y & 255;
        this.k = k & 255;
    }

    /**
     * The naive conversion: k = 255 - max(r, g, b), then c = 255 - r - k and so on.
     */
    public CmykColor(Color rgb) {
        // Example: rgb(100,50,0) gives k=155, c=0, m=50, y=100; each ink works out to max(r,g,b)
        // minus its channel, so it stays in 0..255.
        this.k = 255 - Math.max(rgb.getR(), Math.max(rgb.getG(), rgb.getB()));
        this.c = 255 - rgb.getR() - this.k;
        this.m = 255 - rgb.getG() - this.k;
        this.y = 255 - rgb.getB() - this.k;
    }

    public int getC() {
        return c;
    }

    public int getM() {
        return m;
    }

    public int getY() {
        return y;
    }

    public int getK() {
        return k;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CmykColor)) {
            return false;
        }
        CmykColor other = (CmykColor) o;
        return other.c == c && other.m == m && other.y == y && other.k == k;
    }

    @Override
    public int hashCode() {
        return c << 24 | m << 16 | y << 8 | k;
    }
}
