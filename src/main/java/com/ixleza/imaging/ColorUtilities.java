/*
 * Converts colors among 8-bit channels, 16-bit channel values, packed ints, grayscale palette
 * indexes and CMYK, through static methods that keep no mutable state.
 */
package com.ixleza.imaging;

public class ColorUtilities {

    /**
     * Extracts one channel by mask and unsigned shift; 255 is special-cased so full intensity is
     * exactly 65535 whatever float rounding does.
     */
    private static int scaleChannelTo16Bit(int argbColor, int mask, int offset) {
        int channel = (argbColor & mask) >>> offset;

        if (channel == 255) {
            return 65535;
        } else {
            return (int) (65535.0F * (channel / 255.0F));
        }
    }

    /**
     * Masking with 65535 reads the short as unsigned, so -1 gives f = 1.0 and the byte 0xFF;
     * results above 127 come back negative.
     */
    public static byte twoByteValueToColorValue(short value) {
        float f = (value & 65535) / 65535.0F;
        return (byte) (255 * f);
    }

    public static boolean getBit(int value, int bit) {
        value >>= bit;
        value &= 1;

        return value == 1;
    }

    /**
     * Writes B, G, R into indexes 0..2, and alpha only when the array has exactly four slots;
     * widened values above 32767 are stored as negative shorts.
     */
    public static void colorTo2ByteValues(int argbColor, short[] values) {
        values[2] = (short) scaleChannelTo16Bit(argbColor, 16711935, 16);
        values[1] = (short) scaleChannelTo16Bit(argbColor, 0xff00, 8);
        values[0] = (short) scaleChannelTo16Bit(argbColor, 255, 0);

        if (values.length == 4) {
            values[3] = (short) scaleChannelTo16Bit(argbColor, -16777216, 24);
        }

    }

    public static int colorToGrayscale(Color color) {
        Palette p = new Palette(PaletteType.GRAYSCALE);
        return p.getClosestPaletteIndex(color);
    }

    /**
     * Pure white short-circuits to -1, which is 0xFFFF as unsigned; other colors scale the palette
     * index by 65535/255.
     */
    public static short colorTo2ByteGrayscale(Color color) {
        if (color.getR() == 255 && color.getG() == 255 && color.getB() == 255) {
            return -1;
        } else {
            Palette p = new Palette(PaletteType.GRAYSCALE);
            int index = p.getClosestPaletteIndex(color);
            float f = index / 255.0F;
            f *= 65535.0F;
            return (short) f;
        }
    }

    /**
     * Channels are ORed without masking, so each must lie in 0..255 to stay in its own byte.
     */
    public static int colorToRGB(Color color) {
        return color.getR() | color.getG() << 8 | color.getB() << 16;
    }

    public static int colorToBGR(Color color) {
        return color.getB() | color.getG() << 8 | color.getR() << 16;
    }

    public static int colorToRGBA(Color color) {
        return color.getR() | color.getG() << 8 | color.getB() << 16 | color.getA() << 24;
    }

    public static int colorToBGRA(Color color) {
        return color.getB() | color.getG() << 8 | color.getR() << 16 | color.getA() << 24;
    }

    /**
     * A non-null cmyk is rejected. For r=200, g=100, b=50: k=255-200=55, c=0, m=100, y=150; the
     * byte casts make values above 127 negative.
     */
    public static Color colorRgbToCmyk(Color rgb, Object cmyk) {
        if (cmyk != null) {
            throw new IllegalArgumentException(message);
        } else {
            int r = rgb.getR();
            int g = rgb.getG();
            int b = rgb.getB();
            byte k = (byte) max(255 - max(r, g, b), 0);
            byte c = (byte) max(255 - r - k, 0);
            byte m = (byte) max(255 - g - k, 0);
            byte y = (byte) max(255 - b - k, 0);
            return new Color(c, m, y, k);
        }
    }

    /**
     * Starting at 0 makes the result never negative and 0 for no arguments, which is what lets
     * max(x, 0) clamp.
     */
    public static int max(int... values) {
        int max = 0;

        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }

        return max;
    }

    // Stored XOR-encoded and decoded when the class loads
    private static final String message = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
