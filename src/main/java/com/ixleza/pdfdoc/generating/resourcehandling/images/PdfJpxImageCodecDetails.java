/*
 * Carries a single quality value for JPX-coded images and rejects negative values with an
 * IllegalArgumentException whose message is ERROR0. Zero is accepted, and the code enforces no
 * upper bound.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Details of a JPX image
 */
public class PdfJpxImageCodecDetails extends PdfImageCodecDetails {
    public PdfJpxImageCodecDetails(double quality) {
        // 0.0 passes. NaN also passes, because any comparison with NaN is false.
        if (quality < 0.0) {
            throw new IllegalArgumentException(ERROR0);
        }

        setQuality(quality);
    }

    private double quality;

    public final double getQuality() {
        return quality;
    }

    private void setQuality(double value) {
        this.quality = value;
    }

    /**
     * Message for the negative-quality check, built once by the static block below.
     */
    private static final String ERROR0;

    static {
        // The single-string form of the routine used in the other classes. It XORs each character
        // with one of five keys chosen by position modulo 5, then interns the buffer into ERROR0.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int end = length;
        char[] buffer = chars;
        int state;
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        String decoded;
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int offset = position;
                while (true) {
                    char current = work[offset];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 110;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 54;
                            break;
                        case 3:
                            key = 96;
                            break;
                        default:
                            key = 34;
                            break;
                    }
                    work[offset] = (char) (current ^ key);
                    position++;
                    if (end != 0) {
                        break;
                    }
                    work = buffer;
                    offset = end;
                }
                state = 1;
                continue;
            }
            if (end <= position) {
                decoded = new String(buffer).intern();
                break;
            }
            state = 0;
        }
        ERROR0 = decoded;
    }
}
