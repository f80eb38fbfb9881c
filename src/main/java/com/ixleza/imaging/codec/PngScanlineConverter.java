package com.ixleza.imaging.codec;

import com.ixleza.imaging.codec.png.PngColorType;
import com.ixleza.imaging.memory.PixelAccessor;

// Copies each decoded PNG scanline into the pixel accessor, converting by bit depth and color type.
class PngScanlineConverter implements ScanlineListener {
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
    public void scanlineEventOccurred(ScanlineEvent sle) {
        int y = sle.getY();
        byte[] sldata = accessor.acquireScanline(y);
        byte[] ldata = sle.getData();
        switch (bitDepth) {
        case 1:
            PngDecoder.copyScanline(ldata, sldata, bytesPerPixel);
            break;
        case 2:
            if (colorType == PngColorType.GRAY) {
                PngDecoder.convert2BitGray(ldata, sldata, bytesPerPixel);
            } else {
                PngDecoder.convert2BitIndexed(ldata, sldata, bytesPerPixel);
            }
            break;
        case 4:
            if (colorType == PngColorType.GRAY) {
                PngDecoder.convert4BitGray(ldata, sldata, bytesPerPixel);
            } else {
                PngDecoder.copyScanline(ldata, sldata, bytesPerPixel);
            }
            break;
        case 8:
            switch (colorType) {
            case GRAY_ALPHA:
                PngDecoder.convert8BitGrayAlpha(ldata, sldata, bytesPerPixel);
                break;
            case RGB_ALPHA:
                PngDecoder.convert8BitRgbAlpha(ldata, sldata, bytesPerPixel);
                break;
            case RGB:
            case GRAY:
            case PALETTE:
                PngDecoder.copyScanline(ldata, sldata, bytesPerPixel);
                break;
            default:
                throw new IllegalArgumentException(messages[1] + colorType);
            }
            break;
        case 16:
            switch (colorType) {
            case GRAY:
                PngDecoder.convert16BitGray(ldata, sldata, bytesPerPixel);
                break;
            case RGB:
                PngDecoder.convert16BitRgb(ldata, sldata, bytesPerPixel);
                break;
            case GRAY_ALPHA:
                PngDecoder.convert16BitGrayAlpha(ldata, sldata, bytesPerPixel);
                break;
            case RGB_ALPHA:
                PngDecoder.convert16BitRgbAlpha(ldata, sldata, bytesPerPixel);
                break;
            default:
                throw new IllegalArgumentException(messages[2] + colorType);
            }
            break;
        default:
            throw new IllegalArgumentException(messages[0] + bitDepth);
        }
    }

    // reverses the XOR obfuscation of the message strings
    private static String decode(String s) {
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

    private static final String[] messages = new String[]{
        decode(""),
        decode(""),
        decode("")};
}
