package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Bytes as the digits of a PDF hex string.
 */
@AtalaInternal
public class PdfStringUtil {
    /**
     * @param brackets whether to put the angle brackets around the digits
     */
    public static String toPdfString(byte[] data, boolean brackets) {
        StringBuilder sb = new StringBuilder(data.length * 2 + 2);
        if (brackets) {
            sb.append('<');
        }
        for (byte b : data) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        if (brackets) {
            sb.append('>');
        }
        return sb.toString();
    }
}
