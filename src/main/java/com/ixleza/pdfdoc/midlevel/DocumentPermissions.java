/*
 * Holds the DocMDP entry; flags 5 write it as a reference, and with no defaultDocMDP it is left
 * out only while null.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The catalog's permissions dictionary (/Perms).
 */
@AtalaInternal
public class DocumentPermissions extends DelayableObject {
    private DelayableObject docMDP;

    @PdfProperty(flags = 5)
    public final DelayableObject getDocMDP() {
        return docMDP;
    }

    public final void setDocMDP(DelayableObject value) {
        docMDP = value;
    }
}
