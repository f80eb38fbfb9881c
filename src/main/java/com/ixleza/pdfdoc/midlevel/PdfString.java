/*
 * Holds a PDF string as a Java String with one character per byte, so getData and setData convert
 * between the two through ISO-8859-1.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

/**
 * A PDF string read from a file; its characters are the string's bytes.
 */
@AtalaInternal
public class PdfString extends PdfObject {
    private String value;

    public PdfString(String value) {
        this.value = value;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.STRING;
    }

    public String getValue() {
        return value;
    }

    /**
     * ISO-8859-1 maps each character 0 to 255 to the single byte of the same value, so getData
     * after setData gives back the same bytes.
     */
    public byte[] getData() {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    void setData(byte[] data) {
        value = new String(data, StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toString() {
        return value;
    }
}
