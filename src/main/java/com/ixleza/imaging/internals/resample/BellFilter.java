/*
 * Gives the quadratic bell weight of a distance: 0.75 at the centre, 0.5 at 0.5, and zero from 1.5
 * outwards.
 */
package com.ixleza.imaging.internals.resample;

/** Bell: quadratic B-spline. */
public class BellFilter extends ResampleFilter {
    public BellFilter() {
        super(1.5);
    }

    @Override
    public double filter(double x) {
        x = Math.abs(x);
        return x < 0.5 ? 0.75 - x * x : x < 1.5 ? 0.5 * (x - 1.5) * (x - 1.5) : 0;
    }
}
