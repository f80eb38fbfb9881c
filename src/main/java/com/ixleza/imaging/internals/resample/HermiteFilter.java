/*
 * Hermite weight 2|x|³ − 3x² + 1: 1 at the centre, 0.5 at 0.5, and zero from 1 outwards.
 */
package com.ixleza.imaging.internals.resample;

/** Hermite cubic. */
public class HermiteFilter extends ResampleFilter {
    public HermiteFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        return x < 1 ? (2 * x - 3) * x * x + 1 : 0;
    }
}
