/*
 * Converts each decoded PNG row, delivered through the ScanlineListener callback, into the
 * matching row of a PixelAccessor. The constructor fixes bit depth, bytes per pixel and color
 * type. Each event is then dispatched on those values to a static PngDecoder routine, which writes
 * into the buffer acquired for that event's row. Bit depths or color types that no case handles
 * raise IllegalArgumentException with a prefix from the messages table.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.PngColorType;
import com.ixleza.imaging.memory.PixelAccessor;

// Copies each decoded PNG scanline into the pixel accessor, converting by bit depth and color type.
class PngScanlineConverter implements ScanlineListener {
    /**
     * Fixed at construction and read on every event, so one instance serves a single image layout.
     */
    final PngDecoder decoder;
    final PixelAccessor accessor;
    final int bitDepth, bytesPerPixel;
    final PngColorType colorType;

    PngScanlineConverter(PngDecoder decoder, PixelAccessor accessor,
            int bitDepth, int bytesPerPixel,
            PngColorType colorType) {
        this.decoder = decoder;
        this.accessor = accessor;
        this.bitDepth = bitDepth;
        this.bytesPerPixel = bytesPerPixel;
        this.colorType = colorType;
    }

    @Override
    public void scanlineEventOccurred(ScanlineEvent event) {
        int y = event.getY();
        // The destination buffer is looked up by the event's row index, so each event writes only
        // its own row.
        byte[] destScanline = accessor.acquireScanline(y);
        byte[] pngRow = event.getData();
        switch (bitDepth) {
        // One-bit rows are copied unchanged, with bytesPerPixel passed through to the copy
        // routine.
        case 1:
            PngDecoder.copyScanline(pngRow, destScanline, bytesPerPixel);
            break;
        case 2:
            // At two bits, gray gets its own conversion and every other color type takes the
            // indexed path.
            if (colorType == PngColorType.GRAY) {
                PngDecoder.convert2BitGray(pngRow, destScanline, bytesPerPixel);
            } else {
                PngDecoder.convert2BitIndexed(pngRow, destScanline, bytesPerPixel);
            }
            break;
        case 4:
            if (colorType == PngColorType.GRAY) {
                PngDecoder.convert4BitGray(pngRow, destScanline, bytesPerPixel);
            } else {
                // Four-bit rows that are not gray are copied as they are.
                PngDecoder.copyScanline(pngRow, destScanline, bytesPerPixel);
            }
            break;
        case 8:
            switch (colorType) {
            case GRAY_ALPHA:
                PngDecoder.convert8BitGrayAlpha(pngRow, destScanline, bytesPerPixel);
                break;
            case RGB_ALPHA:
                PngDecoder.convert8BitRgbAlpha(pngRow, destScanline, bytesPerPixel);
                break;
            case RGB:
            case GRAY:
            case PALETTE:
                // At eight bits these three types are copied directly; only the two alpha-bearing
                // types need conversion.
                PngDecoder.copyScanline(pngRow, destScanline, bytesPerPixel);
                break;
            default:
                // Any eight-bit color type other than the five listed above lands here.
                throw new IllegalArgumentException(messages[1] + colorType);
            }
            break;
        case 16:
            switch (colorType) {
            case GRAY:
                PngDecoder.convert16BitGray(pngRow, destScanline, bytesPerPixel);
                break;
            case RGB:
                PngDecoder.convert16BitRgb(pngRow, destScanline, bytesPerPixel);
                break;
            case GRAY_ALPHA:
                PngDecoder.convert16BitGrayAlpha(pngRow, destScanline, bytesPerPixel);
                break;
            case RGB_ALPHA:
                PngDecoder.convert16BitRgbAlpha(pngRow, destScanline, bytesPerPixel);
                break;
            default:
                throw new IllegalArgumentException(messages[2] + colorType);
            }
            break;
        default:
            // The message index follows the failing case: 0 for bit depth, 1 and 2 for color type
            // at eight and sixteen bits.
            throw new IllegalArgumentException(messages[0] + bitDepth);
        }
    }

    // reverses the XOR obfuscation of the message strings
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5. For example,
        // index 7 gives 7 % 5 = 2 and key 33, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Built once during class initialization. The order of entries matters, because the error
     * paths pick their prefix by position.
     */
    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode("")};
}
