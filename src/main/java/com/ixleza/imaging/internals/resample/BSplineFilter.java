/*
 * Gives the cubic B-spline weight of a distance, through the base cubic helper with parameters 1
 * and 0.
 */
package com.ixleza.imaging.internals.resample;

/** Cubic B-spline. */
public class BSplineFilter extends ResampleFilter {
    public BSplineFilter() {
        super(2);
    }

    @Override
    public double filter(double x) {
        return cubic(x, 1, 0);
    }
}
