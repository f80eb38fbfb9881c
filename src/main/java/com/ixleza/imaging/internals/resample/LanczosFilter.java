package com.ixleza.imaging.internals.resample;

/** Lanczos: sinc windowed by a wider sinc; three lobes unless told otherwise. */
public class LanczosFilter extends ResampleFilter {
    public LanczosFilter() {
        this(3);
    }

    public LanczosFilter(int lobes) {
        super(lobes);
    }

    @Override
    public double filter(double x) {
        double lobes = getFilterConstant();
        return Math.abs(x) < lobes ? sinc(x) * sinc(x / lobes) : 0;
    }
}
