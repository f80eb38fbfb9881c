package com.ixleza.imaging.internals.resample;

/**
 * A resampling kernel: its weight at a distance, and its filter constant (the distance beyond which it is zero).
 */
public abstract class ResampleFilter {
    private final double filterConstant;

    protected ResampleFilter(double filterConstant) {
        this.filterConstant = filterConstant;
    }

    public double getFilterConstant() {
        return filterConstant;
    }

    public abstract double filter(double x);

    /** The cubic of the family with parameters b and c, supported on -2..2. */
    protected static double cubic(double x, double b, double c) {
        x = Math.abs(x);
        if (x < 1) {
            return ((12 - 9 * b - 6 * c) * x * x * x + (-18 + 12 * b + 6 * c) * x * x + (6 - 2 * b)) / 6;
        }
        if (x < 2) {
            return ((-b - 6 * c) * x * x * x + (6 * b + 30 * c) * x * x + (-12 * b - 48 * c) * x + (8 * b + 24 * c)) / 6;
        }
        return 0;
    }

    protected static double sinc(double x) {
        return x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
    }
}
