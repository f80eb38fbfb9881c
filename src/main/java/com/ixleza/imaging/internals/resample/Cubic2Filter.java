/*
 * Gives a cubic weight of a distance, through the base cubic helper with parameters 0 and 0.75.
 */
package com.ixleza.imaging.internals.resample;

/** Interpolating cubic with a = -0.75. */
public class Cubic2Filter extends ResampleFilter {
    public Cubic2Filter() {
        super(2);
    }

    @Override
    public double filter(double x) {
        return cubic(x, 0, 0.75);
    }
}
