/*
 * Moves one pixel between a raw scanline and a packed ARGB int for each pixel format. getPixel
 * decodes the pixel at column x, and setPixel encodes into the row in place. Indexed formats go
 * through the given palette: reads look up by index, and writes store the nearest entry. gray
 * supplies the luminance that the gray formats store. A format with no case throws
 * NotSupportedException.
 */
package com.ixleza.imaging;

/**
 * Reads and writes one pixel of a scanline as an ARGB int, for each pixel format.
 * Sixteen-bit channels are little-endian.
 */
final class PixelCodec {
    private PixelCodec() {
    }

    static int argb(int a, int r, int g, int b) {
        return a << 24 | r << 16 | g << 8 | b;
    }

    static int getPixel(PixelFormat pf, Palette palette, byte[] row, int x) {
        switch (pf) {
            case PIXEL_1BPP_INDEXED:
                // Eight pixels per byte, with the leftmost in the top bit; for example, x=10 reads
                // bit 5 of byte 1.
                return palette.getEntry((row[x >> 3] >> (7 - (x & 7))) & 1).toArgb();
            case PIXEL_4BPP_INDEXED:
                // Even columns use the high nibble and odd columns the low nibble.
                return palette.getEntry((row[x >> 1] >> ((x & 1) == 0 ? 4 : 0)) & 15).toArgb();
            case PIXEL_8BPP_INDEXED:
                return palette.getEntry(row[x] & 255).toArgb();
            case PIXEL_8BPP_GRAYSCALE: {
                int v = row[x] & 255;
                return argb(255, v, v, v);
            }
            case PIXEL_16BPP_GRAYSCALE: {
                // Only the high byte, at the odd offset, is kept.
                int v = row[2 * x + 1] & 255;
                return argb(255, v, v, v);
            }
            case PIXEL_16BPP_GRAYSCALE_ALPHA: {
                int v = row[2 * x] & 255;
                return argb(row[2 * x + 1] & 255, v, v, v);
            }
            case PIXEL_24BPP_BGR:
                // Bytes run blue, green, red, and alpha is returned as a fixed 255.
                return argb(255, row[3 * x + 2] & 255, row[3 * x + 1] & 255, row[3 * x] & 255);
            case PIXEL_32BPP_BGR:
                return argb(255, row[4 * x + 2] & 255, row[4 * x + 1] & 255, row[4 * x] & 255);
            case PIXEL_32BPP_BGRA:
                return argb(row[4 * x + 3] & 255, row[4 * x + 2] & 255, row[4 * x + 1] & 255, row[4 * x] & 255);
            case PIXEL_32BPP_CMYK: {
                int k = row[4 * x + 3] & 255;
                // Each RGB channel is 255 minus its ink plus black, capped at 255; for example,
                // c=0 and k=155 give r=100.
                return argb(255, 255 - Math.min(255, (row[4 * x] & 255) + k),
                        255 - Math.min(255, (row[4 * x + 1] & 255) + k), 255 - Math.min(255, (row[4 * x + 2] & 255) + k));
            }
            case PIXEL_48BPP_BGR:
                // The odd byte of each 16-bit channel is its high byte.
                return argb(255, row[6 * x + 5] & 255, row[6 * x + 3] & 255, row[6 * x + 1] & 255);
            case PIXEL_64BPP_BGRA:
                return argb(row[8 * x + 7] & 255, row[8 * x + 5] & 255, row[8 * x + 3] & 255, row[8 * x + 1] & 255);
            default:
                throw new NotSupportedException(pf.toString());
        }
    }

    static int gray(int argb) {
        // Weights are 299, 587 and 114 per thousand, and the +500 rounds to the nearest value; for
        // example, pure red gives 76 and white gives 255.
        return (((argb >> 16) & 255) * 299 + ((argb >> 8) & 255) * 587 + (argb & 255) * 114 + 500) / 1000;
    }

    static void setPixel(PixelFormat pf, Palette palette, byte[] row, int x, int argb) {
        // The unsigned shift keeps alpha in 0..255.
        int a = argb >>> 24;
        int r = (argb >> 16) & 255;
        int g = (argb >> 8) & 255;
        int b = argb & 255;
        switch (pf) {
            case PIXEL_1BPP_INDEXED: {
                int bit = 0x80 >> (x & 7);
                // Any nonzero nearest index sets the bit.
                if (palette.getClosestPaletteIndex(new Color(argb)) != 0) {
                    row[x >> 3] |= bit;
                } else {
                    row[x >> 3] &= ~bit;
                }
                break;
            }
            case PIXEL_4BPP_INDEXED: {
                int i = palette.getClosestPaletteIndex(new Color(argb));
                int shift = (x & 1) == 0 ? 4 : 0;
                // Clears this pixel's nibble before OR-ing the index in, so the neighbouring
                // nibble is kept.
                row[x >> 1] = (byte) ((row[x >> 1] & ~(15 << shift)) | (i << shift));
                break;
            }
            case PIXEL_8BPP_INDEXED:
                row[x] = (byte) palette.getClosestPaletteIndex(new Color(argb));
                break;
            case PIXEL_8BPP_GRAYSCALE:
                row[x] = (byte) gray(argb);
                break;
            case PIXEL_16BPP_GRAYSCALE: {
                int v = gray(argb);
                // Both bytes get v, which gives the 16-bit value v*257.
                row[2 * x] = (byte) v;
                row[2 * x + 1] = (byte) v;
                break;
            }
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                row[2 * x] = (byte) gray(argb);
                row[2 * x + 1] = (byte) a;
                break;
            case PIXEL_24BPP_BGR:
                row[3 * x] = (byte) b;
                row[3 * x + 1] = (byte) g;
                row[3 * x + 2] = (byte) r;
                break;
            case PIXEL_32BPP_BGR:
            case PIXEL_32BPP_BGRA:
                row[4 * x] = (byte) b;
                row[4 * x + 1] = (byte) g;
                row[4 * x + 2] = (byte) r;
                // The 32-bit BGR variant always fills the fourth byte with 255.
                row[4 * x + 3] = (byte) (pf == PixelFormat.PIXEL_32BPP_BGRA ? a : 255);
                break;
            case PIXEL_32BPP_CMYK: {
                // Same naive formula as CmykColor(Color), so each ink is max(r,g,b) minus its
                // channel.
                int k = 255 - Math.max(r, Math.max(g, b));
                row[4 * x] = (byte) (255 - r - k);
                row[4 * x + 1] = (byte) (255 - g - k);
                row[4 * x + 2] = (byte) (255 - b - k);
                row[4 * x + 3] = (byte) k;
                break;
            }
            case PIXEL_48BPP_BGR:
            case PIXEL_64BPP_BGRA: {
                int step = pf == PixelFormat.PIXEL_48BPP_BGR ? 6 : 8;
                int[] channels = {b, g, r, a};
                // Writes three channels for 48-bit (alpha dropped) and four for 64-bit, copying
                // each 8-bit value into both bytes, so 0x80 becomes 0x8080.
                for (int c = 0; c < step / 2; c++) {
                    row[step * x + 2 * c] = (byte) channels[c];
                    row[step * x + 2 * c + 1] = (byte) channels[c];
                }
                break;
            }
            default:
                throw new NotSupportedException(pf.toString());
        }
    }
}
