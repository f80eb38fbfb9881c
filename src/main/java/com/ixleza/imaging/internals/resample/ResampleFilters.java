/*
 * Maps each ResampleMethod to a shared ResampleFilter, filled once in the static block and read
 * through getFilter. Each filter-named method gets its own new instance. The general method names
 * reuse one of those instances, so BICUBIC and BICUBIC_HIRES return the very object stored for
 * CATROM_FILTER. LANCZOS8 is the one alias given a fresh instance, built with 8, and
 * LANCZOS8_HIRES shares it.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ResampleFilters {
    /**
     * Exception text for getFilter, produced by decode when the class loads.
     */
    private static final String message = decode("");

    /**
     * Values are shared between keys, so callers of aliased methods receive the same filter
     * object.
     */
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
        // the named methods that ResampleColormappedToRgbCommand resamples through a filter
        filters.put(ResampleMethod.AREA_AVERAGE, filters.get(ResampleMethod.BOX_FILTER));
        // Each alias reads the map, so its target must already be put above; moved earlier, the
        // alias would store null and getFilter would throw for it.
        filters.put(ResampleMethod.BILINEAR, filters.get(ResampleMethod.TRIANGLE_FILTER));
        filters.put(ResampleMethod.BICUBIC, filters.get(ResampleMethod.CATROM_FILTER));
        filters.put(ResampleMethod.BICUBIC_HIRES, filters.get(ResampleMethod.CATROM_FILTER));
        filters.put(ResampleMethod.BSPLINE, filters.get(ResampleMethod.BSPLINE_FILTER));
        filters.put(ResampleMethod.BSPLINE_HIRES, filters.get(ResampleMethod.BSPLINE_FILTER));
        filters.put(ResampleMethod.GAUSSIAN, filters.get(ResampleMethod.GAUSSIAN_FILTER));
        filters.put(ResampleMethod.GAUSSIAN_HIRES, filters.get(ResampleMethod.GAUSSIAN_FILTER));
        filters.put(ResampleMethod.LANCZOS3, filters.get(ResampleMethod.LANCZOS_FILTER));
        filters.put(ResampleMethod.LANCZOS3_HIRES, filters.get(ResampleMethod.LANCZOS_FILTER));
        // Builds a new LanczosFilter with argument 8 instead of reusing the LANCZOS_FILTER
        // instance; the HIRES entry below then shares it.
        filters.put(ResampleMethod.LANCZOS8, new LanczosFilter(8));
        filters.put(ResampleMethod.LANCZOS8_HIRES, filters.get(ResampleMethod.LANCZOS8));
        filters.put(ResampleMethod.MITCHELL_NETRAVALI, filters.get(ResampleMethod.MITCHELL_FILTER));
        filters.put(ResampleMethod.MITCHELL_NETRAVALI_HIRES, filters.get(ResampleMethod.MITCHELL_FILTER));
    }

    // Strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        // Each character is XORed with a mask picked by its position modulo 5, so positions 0 and
        // 5 use 17 and position 7 uses 105; running the same pass twice restores the input.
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
        // HashMap.get gives null both for an absent key and for a null argument, so both end in
        // IllegalArgumentException instead of a null result.
        ResampleFilter f = filters.get(filter);
        if (f == null) {
            throw new IllegalArgumentException(message);
        }
        return f;
    }
}
