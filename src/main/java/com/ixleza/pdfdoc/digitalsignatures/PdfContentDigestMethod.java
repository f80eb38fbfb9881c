package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

/**
 * The hash a signature digests the document with.
 */
@AtalaInternal
public enum PdfContentDigestMethod {
    SHA1("SHA1"), SHA256("SHA256"), SHA384("SHA384"), SHA512("SHA512");

    private final String hashName;

    PdfContentDigestMethod(String hashName) {
        this.hashName = hashName;
    }

    /**
     * The JCA name of the hash, as it starts a "...withRSA" signature name.
     */
    public String getHashName() {
        return hashName;
    }
}
