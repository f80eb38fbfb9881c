/*
 * Decodes the hex digits of a hex string into a string holding one char per byte, each 0 to 255,
 * and reports itself as binary data rather than a string.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A hexadecimal string, "&lt;...&gt;", built from the digits between its brackets.
 */
@AtalaInternal
public class PdfHexString extends PdfString {
    public PdfHexString(String hexBody) {
        super(decodeHex(hexBody));
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.BINARY_DATA;
    }

    private static String decodeHex(String hex) {
        StringBuilder digits = new StringBuilder();
        for (char c : hex.toCharArray()) {
            // Anything that is not a hex digit, such as white space, is dropped before pairing.
            if (Character.digit(c, 16) >= 0) {
                digits.append(c);
            }
        }
        // An odd count gets a trailing 0, so "ABC" decodes as the bytes AB and C0.
        if ((digits.length() & 1) == 1) {
            digits.append('0');
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            // The mask turns the signed byte back into 0..255: FF gives -1, then 255. hexToByte
            // cannot return null here because only hex digits were kept.
            sb.append((char) (hexToByte(digits.charAt(i), digits.charAt(i + 1)) & 0xFF));
        }
        return sb.toString();
    }

    public static Byte hexToByte(char high, char low) {
        int h = Character.digit(high, 16);
        int l = Character.digit(low, 16);
        if (h < 0 || l < 0) {
            return null;
        }
        return (byte) ((h << 4) | l);
    }
}
