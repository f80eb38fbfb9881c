package com.ixleza.imaging.internals.resample;

/** Sinc, cut off after four lobes. */
public class SincFilter extends ResampleFilter {
    public SincFilter() {
        super(4);
    }

    @Override
    public double filter(double x) {
        return Math.abs(x) < 4 ? sinc(x) : 0;
    }
}
