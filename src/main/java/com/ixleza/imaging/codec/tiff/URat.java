package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

/**
 * A TIFF RATIONAL value: numerator and denominator as stored (32 bits each).
 */
class URat
{
    private final int numerator;
    private final int denominator;

    URat(int numerator, int denominator)
    {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public Rational toRational()
    {
        return new Rational(numerator, denominator);
    }
}
