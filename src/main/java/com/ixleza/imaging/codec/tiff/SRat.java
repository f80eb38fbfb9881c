package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

/**
 * A TIFF SRATIONAL value: numerator and denominator as stored (32 bits each).
 */
class SRat
{
    private final int numerator;
    private final int denominator;

    SRat(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public Rational toRational()
    {
        return new Rational(numerator, denominator);
    }
}
