package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilters {
    private static final String message = decode("");

    private static HashMap<ResampleMethod, ResampleFilter> filters;

    static {
        filters = new HashMap<ResampleMethod,ResampleFilter>();
        filters.put(ResampleMethod.BELL_FILTER, new BellFilter());
        filters.put(ResampleMethod.BOX_FILTER, new BoxFilter());
        filters.put(ResampleMethod.BSPLINE_FILTER, new BSplineFilter());
        filters.put(ResampleMethod.CATROM_FILTER, new CatromFilter());
        filters.put(ResampleMethod.CUBIC1_FILTER, new Cubic1Filter());
        filters.put(ResampleMethod.CUBIC2_FILTER, new Cubic2Filter());
        filters.put(ResampleMethod.GAUSSIAN_FILTER, new GaussianFilter());
        filters.put(ResampleMethod.HAMMING_FILTER, new HammingFilter());
        filters.put(ResampleMethod.HANNING_FILTER, new HanningFilter());
        filters.put(ResampleMethod.HERMINTE_FILTER, new HermiteFilter());
        filters.put(ResampleMethod.LANCZOS_FILTER, new LanczosFilter());
        filters.put(ResampleMethod.MITCHELL_FILTER, new MitchellFilter());
        filters.put(ResampleMethod.SINC_FILTER, new SincFilter());
        filters.put(ResampleMethod.TRIANGLE_FILTER, new TriangleFilter());
    }

    // Strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public static ResampleFilter getFilter(ResampleMethod filter) {
        ResampleFilter f = filters.get(filter);
        if (f == null) {
            throw new IllegalArgumentException(message);
        }
        return f;
    }
}
