package com.ixleza.imaging.internals.resample;

/** Box: every pixel under it weighs the same. */
public class BoxFilter extends ResampleFilter {
    public BoxFilter() {
        super(0.5);
    }

    @Override
    public double filter(double x) {
        return x > -0.5 && x <= 0.5 ? 1 : 0;
    }
}
