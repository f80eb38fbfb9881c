/*
 * Gives the Catmull-Rom weight of a distance, through the base cubic helper with parameters 0 and
 * 0.5.
 */
package com.ixleza.imaging.internals.resample;

/** Catmull-Rom cubic. */
public class CatromFilter extends ResampleFilter {
    public CatromFilter() {
        super(2);
    }

    @Override
    public double filter(double x) {
        return cubic(x, 0, 0.5);
    }
}
