/*
 * Hamming window weight 0.54 + 0.46·cos(πx): 1 at the centre and zero from distance 1 outwards.
 */
package com.ixleza.imaging.internals.resample;

/** Hamming window. */
public class HammingFilter extends ResampleFilter {
    public HammingFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        return Math.abs(x) < 1 ? 0.54 + 0.46 * Math.cos(Math.PI * x) : 0;
    }
}
