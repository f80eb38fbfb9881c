package com.ixleza.imaging.metadata;

/**
 * A fraction of two 32-bit integers, as TIFF and EXIF store them.
 */
public class Rational
{
    private final int numerator;
    private final int denominator;

    public Rational(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getNumerator()
    {
        return numerator;
    }

    public int getDenominator()
    {
        return denominator;
    }
}
