/*
 * Mitchell cubic kernel whose filter constant 2 matches the cubic's support of -2..2.
 */
package com.ixleza.imaging.internals.resample;

/** Mitchell-Netravali cubic (B = C = 1/3). */
public class MitchellFilter extends ResampleFilter {
    public MitchellFilter() {
        super(2);
    }

    @Override
    public double filter(double x) {
        return cubic(x, 1.0 / 3, 1.0 / 3);
    }
}
