/*
 * Holds the standard security handler's entries as PdfProperty getters, written through
 * DelayableObject with the writer's encryption suspended. Key has no PdfProperty, so it is never
 * written, and a Key entry read from a file lands in the extra entries.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;

/**
 * The standard security handler's encryption dictionary; the key computed from a password is kept but not written.
 */
@AtalaInternal
public class EncryptionDictionary extends Encryption {
    private String filter;
    private int v;
    /**
     * Starts at 40 and, having no defaultLength method, is always written.
     */
    private int length = 40;
    private int r;
    private byte[] o;
    private byte[] u;
    private EnumSet<PdfPermission> p = EnumSet.noneOf(PdfPermission.class);
    private boolean encryptMetadata = true;
    private DelayableObject cf;
    private byte[] key;

    @PdfProperty(flags = 8)
    public final String getFilter() {
        return filter;
    }

    public final void setFilter(String value) {
        filter = value;
    }

    @PdfProperty
    public final int getV() {
        return v;
    }

    public final void setV(int value) {
        v = value;
    }

    @PdfProperty
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    @PdfProperty
    public final int getR() {
        return r;
    }

    public final void setR(int value) {
        r = value;
    }

    @PdfProperty
    public final byte[] getO() {
        return o;
    }

    public final void setO(byte[] value) {
        o = value;
    }

    @PdfProperty
    public final byte[] getU() {
        return u;
    }

    public final void setU(byte[] value) {
        u = value;
    }

    /**
     * When read, the integer stored under P becomes a set of PdfPermission through
     * enumSetFromBits, because the property type is EnumSet.
     */
    @PdfProperty(flags = 512, elementClass = PdfPermission.class)
    public final EnumSet<PdfPermission> getP() {
        return p;
    }

    public final void setP(EnumSet<PdfPermission> value) {
        p = value;
    }

    /**
     * Left out while true, its default; when false it is written, and a writer below version 1.5
     * goes through conditionallyThrowOnBadVersion.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final boolean getEncryptMetadata() {
        return encryptMetadata;
    }

    public final void setEncryptMetadata(boolean value) {
        encryptMetadata = value;
    }

    public static boolean defaultEncryptMetadata() {
        return true;
    }

    /**
     * No defaultCF exists, so CF is written whenever set, inline rather than as a reference.
     */
    @PdfProperty(flags = 4, version = 1.5)
    public final DelayableObject getCF() {
        return cf;
    }

    public final void setCF(DelayableObject value) {
        cf = value;
    }

    /**
     * Writes the entries unencrypted: the dictionary holds what decryption starts from.
     */
    @Override
    protected void writeProperties(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        writer.suspendEncryption();
        try {
            super.writeProperties(entry, writer);
        }
        finally {
            // In finally, so the writer encrypts again even when writing an entry fails.
            writer.resumeEncryption();
        }
    }

    public final byte[] getKey() {
        return key;
    }

    public final void setKey(byte[] value) {
        key = value;
    }
}
