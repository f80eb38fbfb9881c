package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Bytes as the digits of a PDF hex string; an instance writes its bytes as one.
 */
@AtalaInternal
public class PdfStringUtil implements PdfWritable {
    @Override
    public void toStream(ObjectEntry entry, PdfDocumentWriter writer) {
        try {
            writer.getWriter().print(" " + toPdfString(data, true));
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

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

    private byte[] data = new byte[0];

    /** Gets the bytes of a PDF string value. */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
