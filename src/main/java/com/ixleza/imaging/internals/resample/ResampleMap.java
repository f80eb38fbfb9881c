package com.ixleza.imaging.internals.resample;

/**
 * For each destination column and row, the source pixels that make it up and their weights.
 * The maps of the resampling methods differ only in how they weigh.
 */
public class ResampleMap {
    /** Weights along one axis: destination pixel d takes source pixels first[d] + i with weight w[d][i]. */
    static final class Axis {
        final int[] first;
        final double[][] w;

        Axis(int dstLength) {
            first = new int[dstLength];
            w = new double[dstLength][];
        }

        /** Sets the weights of d from source positions lo..hi (clamped onto 0..srcLength-1), normalised. */
        void set(int d, int lo, int hi, int srcLength, java.util.function.IntToDoubleFunction weight) {
            int a = Math.max(0, Math.min(lo, srcLength - 1));
            int b = Math.max(0, Math.min(hi, srcLength - 1));
            double[] ws = new double[b - a + 1];
            double sum = 0;
            for (int s = lo; s <= hi; s++) {
                double v = weight.applyAsDouble(s);
                ws[Math.max(a, Math.min(s, b)) - a] += v;
                sum += v;
            }
            for (int i = 0; i < ws.length && sum != 0; i++) {
                ws[i] /= sum;
            }
            first[d] = a;
            w[d] = ws;
        }
    }

    final Axis xs;
    final Axis ys;
    final int dstWidth;

    ResampleMap(Axis xs, Axis ys) {
        this.xs = xs;
        this.ys = ys;
        this.dstWidth = xs.first.length;
    }

    static Axis nearest(int src, int dst) {
        Axis axis = new Axis(dst);
        for (int d = 0; d < dst; d++) {
            int s = (int) ((d + 0.5) * src / dst);
            axis.set(d, s, s, src, i -> 1);
        }
        return axis;
    }

    static Axis bilinear(int src, int dst) {
        Axis axis = new Axis(dst);
        for (int d = 0; d < dst; d++) {
            double c = (d + 0.5) * src / dst - 0.5;
            int s = (int) Math.floor(c);
            double f = c - s;
            axis.set(d, s, s + 1, src, i -> i == s ? 1 - f : f);
        }
        return axis;
    }

    /** Each destination pixel averages the source pixels its area covers, by the share each covers. */
    static Axis area(int src, int dst) {
        Axis axis = new Axis(dst);
        double scale = (double) src / dst;
        for (int d = 0; d < dst; d++) {
            double lo = d * scale;
            double hi = (d + 1) * scale;
            axis.set(d, (int) lo, (int) Math.ceil(hi) - 1, src, i -> Math.min(hi, i + 1) - Math.max(lo, i));
        }
        return axis;
    }

    /** Each destination pixel averages point samples spread evenly over its area, at most one per source pixel. */
    static Axis supersample(int src, int dst) {
        Axis axis = new Axis(dst);
        int k = Math.max(2, (src + dst - 1) / dst);
        for (int d = 0; d < dst; d++) {
            int[] hits = new int[k];
            for (int j = 0; j < k; j++) {
                hits[j] = Math.min(src - 1, (int) ((d + (j + 0.5) / k) * src / dst));
            }
            axis.set(d, hits[0], hits[k - 1], src, i -> {
                int n = 0;
                for (int h : hits) {
                    n += h == i ? 1 : 0;
                }
                return n;
            });
        }
        return axis;
    }

    /** The filter kernel over each destination pixel, widened by the reduction when shrinking. */
    static Axis filter(int src, int dst, ResampleFilter filter, double support) {
        Axis axis = new Axis(dst);
        double scale = Math.min(1.0, (double) dst / src);
        double width = support / scale;
        for (int d = 0; d < dst; d++) {
            double c = (d + 0.5) * src / dst - 0.5;
            axis.set(d, (int) Math.ceil(c - width), (int) Math.floor(c + width), src,
                    i -> filter.filter((i - c) * scale));
        }
        return axis;
    }
}
