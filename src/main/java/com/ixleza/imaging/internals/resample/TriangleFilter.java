/*
 * Tent kernel: the weight falls linearly from 1 at 0 to 0 at the filter constant 1.
 */
package com.ixleza.imaging.internals.resample;

/** Triangle (tent): linear interpolation. */
public class TriangleFilter extends ResampleFilter {
    public TriangleFilter() {
        super(1);
    }

    @Override
    public double filter(double x) {
        return Math.max(0, 1 - Math.abs(x));
    }
}
