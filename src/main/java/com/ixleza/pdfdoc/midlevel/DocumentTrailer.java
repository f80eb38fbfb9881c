/*
 * Holds the trailer entries as PdfProperty getters written by reflection: Size always, Prev only
 * when not 0, Root, Info and Encrypt as references when set, ID when set.
 * generateAndAssignDocumentID fills ID.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * The trailer dictionary: size, links to the catalog, document information and encryption, previous section, ID.
 */
@AtalaInternal
public class DocumentTrailer extends DelayableObject implements Cloneable {
    private int size;
    private int prev;
    private Object root;
    private DocumentInformation info;
    private EncryptionDictionary encrypt;
    private PdfString[] id;

    @PdfProperty
    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    @PdfProperty(flags = 4)
    public final int getPrev() {
        return prev;
    }

    public final void setPrev(int prev) {
        this.prev = prev;
    }

    /**
     * hasOptionalValue compares Prev with this value, so a Prev of 0 is left out and a Prev of
     * 1200 is written.
     */
    public static int defaultPrev() {
        return 0;
    }

    @PdfProperty(flags = 1)
    public final Object getRoot() {
        return root;
    }

    public final void setRoot(Object root) {
        this.root = root;
    }

    @PdfProperty(flags = 5)
    public final DocumentInformation getInfo() {
        return info;
    }

    public final void setInfo(DocumentInformation info) {
        this.info = info;
    }

    @PdfProperty(flags = 5)
    public final EncryptionDictionary getEncrypt() {
        return encrypt;
    }

    public final void setEncrypt(EncryptionDictionary encrypt) {
        this.encrypt = encrypt;
    }

    @PdfProperty(flags = 4)
    public final PdfString[] getID() {
        return id;
    }

    public final void setID(PdfString[] id) {
        this.id = id;
    }

    /**
     * Gives the document a new ID; a document that had one keeps its first (permanent) part.
     */
    public void generateAndAssignDocumentID() {
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        // ISO-8859-1 maps each byte to exactly one char, so the string holds all 16 random bytes
        // unchanged.
        PdfString changing = new PdfString(new String(random, StandardCharsets.ISO_8859_1));
        // With no earlier ID both parts are this same new value; an ID of [A, B] becomes [A, new].
        id = new PdfString[] { id != null && id.length > 0 ? id[0] : changing, changing };
    }

    @Override
    public Object clone() {
        try {
            DocumentTrailer copy = (DocumentTrailer) super.clone();
            // Gives the copy its own extra-entry map, so entries added to one trailer do not show
            // in the other.
            copy.copyExtraEntries();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
