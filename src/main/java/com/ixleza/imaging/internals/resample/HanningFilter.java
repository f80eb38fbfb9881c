/*
 * Hanning window weight: 1 at the centre, 0.5 at distance 0.5, and zero from 1 outwards.
 */
package com.ixleza.imaging.internals.resample;

/** Hanning window. */
public class HanningFilter extends ResampleFilter {
    public HanningFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        return Math.abs(x) < 1 ? 0.5 + 0.5 * Math.cos(Math.PI * x) : 0;
    }
}
