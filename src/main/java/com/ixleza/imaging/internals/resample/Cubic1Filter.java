/*
 * Gives a sharp cubic weight of a distance, through the base cubic helper with parameters 0 and 1.
 */
package com.ixleza.imaging.internals.resample;

/** Sharp interpolating cubic (a = -1). */
public class Cubic1Filter extends ResampleFilter {
    public Cubic1Filter() {
        super(2);
    }

    @Override
    public double filter(double x) {
        return cubic(x, 0, 1);
    }
}
