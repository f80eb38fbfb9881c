/*
 * Gaussian weight exp(-2x²)·√(2/π), about 0.80 at the centre, cut to zero from distance 1.25
 * outwards.
 */
package com.ixleza.imaging.internals.resample;

/** Gaussian. */
public class GaussianFilter extends ResampleFilter {
    public GaussianFilter() {
        super(1.25);
    }

    @Override
    public double filter(double x) {
        return Math.abs(x) < 1.25 ? Math.exp(-2 * x * x) * Math.sqrt(2 / Math.PI) : 0;
    }
}
