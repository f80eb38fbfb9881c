/*
 * Describes each supported pixel format through a table filled once at class load, mapping the
 * format to its bit sizes, channel count and a flag mask. The is/has predicates test one flag bit
 * and the size getters read fields of the same entry, all via a lookup that throws for formats
 * missing from the table. Row stride and image size follow from bits per pixel, with rows padded
 * to 4-byte boundaries.
 */
package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

public final class PixelFormatUtilities {
    // Strings are stored XOR-encoded and decoded when the class loads
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")};

    /**
     * Distinct powers of two, so an OR of them keeps each property testable on its own; they are
     * declared before the table so its static block reads their assigned values.
     */
    private static int colorFlag = 1;
    private static int grayFlag = 2;
    private static int multiByteFlag = 4;
    private static int alphaFlag = 8;
    private static int colorMappedFlag = 16;

    private static HashMap<PixelFormat, PixelFormatInfo> formatInfo = new HashMap();

    static {
        // Each entry pairs a format with its sizes and an OR of flags; a format left out here
        // makes every query below throw, and isMultiByte is true for 16BPP_GRAYSCALE but false for
        // 16BPP_GRAYSCALE_ALPHA.
        formatInfo.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, grayFlag | multiByteFlag));
        formatInfo.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8, alphaFlag | grayFlag));
        formatInfo.put(PixelFormat.PIXEL_1BPP_INDEXED, new PixelFormatInfo(1, 1, 1, colorMappedFlag));
        formatInfo.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));
        formatInfo.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));
        formatInfo.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag | alphaFlag));
        formatInfo.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));
        formatInfo.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag | multiByteFlag));
        formatInfo.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));
        formatInfo.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag | alphaFlag | multiByteFlag));
        formatInfo.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));
        formatInfo.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));
    }

    /**
     * XORs each character with one of five keys chosen by position modulo 5 and interns the
     * result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Central lookup for every query; a format with no entry, including null since HashMap accepts
     * a null key, throws IllegalArgumentException.
     */
    private static PixelFormatInfo getInfo(PixelFormat pixelFormat) {
        PixelFormatInfo pfi = formatInfo.get(pixelFormat);
        if (pfi == null) {
            throw new IllegalArgumentException();
        }
        return pfi;
    }

    public static boolean isColor(PixelFormat pixelFormat) {
        return (getInfo(pixelFormat).Flags & colorFlag) != 0;
    }

    public static boolean isGray(PixelFormat pixelFormat) {
        return (getInfo(pixelFormat).Flags & grayFlag) != 0;
    }

    public static boolean isColorMapped(PixelFormat pixelFormat) {
        return (getInfo(pixelFormat).Flags & colorMappedFlag) != 0;
    }

    public static boolean isMultiByte(PixelFormat pixelFormat) {
        return (getInfo(pixelFormat).Flags & multiByteFlag) != 0;
    }

    public static boolean hasAlpha(PixelFormat pixelFormat) {
        return (getInfo(pixelFormat).Flags & alphaFlag) != 0;
    }

    /**
     * Anything not palette-indexed counts as continuous, so grayscale and CMYK formats qualify
     * too.
     */
    public static boolean isContinuous(PixelFormat pixelFormat) {
        return !isColorMapped(pixelFormat);
    }

    public static boolean isRGBColor(PixelFormat pixelFormat) {
        // The CMYK entry carries the same color flag as the BGR formats, so it has to be excluded
        // by name here.
        return isColor(pixelFormat) && isContinuous(pixelFormat) && pixelFormat != PixelFormat.PIXEL_32BPP_CMYK;
    }

    public static int bitsPerPixel(PixelFormat pixelFormat) {
        return getInfo(pixelFormat).BitsPerPixel;
    }

    public static int channelsPerPixel(PixelFormat pixelFormat) {
        return getInfo(pixelFormat).ChannelsPerPixel;
    }

    public static int bitsPerChannel(PixelFormat pixelFormat) {
        return getInfo(pixelFormat).BitsPerChannel;
    }

    /**
     * Rounds the row's bit count up to whole alignment units, then converts units back to bytes:
     * for 24 bpp, width 5, alignment 4, (120 + 31) / 32 = 4 units, so 16 bytes. The product is int
     * arithmetic and wraps past Integer.MAX_VALUE.
     */
    @AtalaInternal
    public static int paddedRowWidth(int bitsPerPixel, int width, int byteAlignment) {
        // A zero alignment would divide by zero on the following lines, so it is rejected first.
        if (byteAlignment == 0) {
            throw new IllegalArgumentException(strings[0]);
        }
        int alignmentInBits = byteAlignment * 8;
        int rowWidth = (bitsPerPixel * width + (alignmentInBits - 1)) / alignmentInBits;
        return rowWidth * byteAlignment;
    }

    public static int rowStride(PixelFormat pixelFormat, int width) {
        // With 4-byte padding, 1 bpp at width 10 still takes 4 bytes per row.
        return paddedRowWidth(bitsPerPixel(pixelFormat), width, 4);
    }

    public static int rowStride(int bitsPerPixel, int width) {
        return paddedRowWidth(bitsPerPixel, width, 4);
    }

    public static int imageSize(PixelFormat pixelFormat, int width, int height) {

        // The stride already includes row padding, so the size is stride times height with nothing
        // added after the last row.
        return rowStride(pixelFormat, width) * height;
    }

    /**
     * Maps only 1, 4, 8, 24 and 32; 8 yields the indexed format rather than grayscale and 32 the
     * BGR format without alpha, and any other depth throws.
     */
    @AtalaInternal
    public static PixelFormat pixelFormatFromBitsPerPixel(int bpp) {
        PixelFormat result = PixelFormat.PIXEL_24BPP_BGR;
        switch (bpp) {
            case 1:
                result = PixelFormat.PIXEL_1BPP_INDEXED ;
                break;
            case 4:
                result = PixelFormat.PIXEL_4BPP_INDEXED;
                break;
            case 8:
                result = PixelFormat.PIXEL_8BPP_INDEXED;
                break;
            case 24:
                result = PixelFormat.PIXEL_24BPP_BGR;
                break;
            case 32:
                result = PixelFormat.PIXEL_32BPP_BGR;
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;

    }

    /**
     * Each of the twelve table formats maps to its own decoded name; another constant throws with
     * a decoded message, and a null argument throws NullPointerException from the enum switch.
     */
    @AtalaInternal
    public static final String getFriendlyName(PixelFormat pf) {

        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                return strings[2];
            case PIXEL_4BPP_INDEXED:
                return strings[6];
            case PIXEL_8BPP_INDEXED:
                return strings[3];
            case PIXEL_24BPP_BGR:
                return strings[8];
            case PIXEL_32BPP_BGR:
                return strings[1];
            case PIXEL_32BPP_BGRA:
                return strings[12];
            case PIXEL_48BPP_BGR:
                return strings[4];
            case PIXEL_64BPP_BGRA:
                return strings[10];
            case PIXEL_8BPP_GRAYSCALE:
                return strings[11];
            case PIXEL_16BPP_GRAYSCALE:
                return strings[13];
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return strings[5];
            case PIXEL_32BPP_CMYK:
                return strings[9];
            default:
                throw new IllegalArgumentException(strings[7]);
        }
    }
}
