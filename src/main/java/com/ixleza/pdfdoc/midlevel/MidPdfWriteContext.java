/*
 * Holds the catalog entries of a document being written, each behind a getter and setter pair
 * whose getter carries @PdfProperty with flags and, for three of them, a version. getType always
 * reports CATALOG, the page tree starts as an empty PageTree, and every other entry stays null
 * until it is set.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

/**
 * The catalog of a document being written, with its page tree.
 */
@AtalaInternal
public class MidPdfWriteContext extends DelayableObject {
    /**
     * This starts as an empty tree rather than null, so getPages returns an object before any
     * setPages call; setPages may still replace it, even with null.
     */
    private PageTree pages = new PageTree();
    private Action openAction;
    private OutputIntentList outputIntents;
    private XmpMetadata metadata;
    private DocumentPermissions perms;

    /**
     * There is no setter, so every instance reports CATALOG.
     */
    @PdfProperty(flags = 8)
    public final PdfObjectType getType() {
        return PdfObjectType.CATALOG;
    }

    @PdfProperty(flags = 1)
    public final PageTree getPages() {
        return pages;
    }

    public final void setPages(PageTree value) {
        pages = value;
    }

    /**
     * The versions differ between getters: 1.1 here, 1.4 for output intents and metadata, and 1.5
     * for perms.
     */
    @PdfProperty(flags = 4, version = 1.1)
    public final Action getOpenAction() {
        return openAction;
    }

    public final void setOpenAction(Action value) {
        openAction = value;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final OutputIntentList getOutputIntents() {
        return outputIntents;
    }

    public final void setOutputIntents(OutputIntentList value) {
        outputIntents = value;
    }

    @PdfProperty(flags = 4, version = 1.4)
    public final XmpMetadata getMetadata() {
        return metadata;
    }

    public final void setMetadata(XmpMetadata value) {
        metadata = value;
    }

    @PdfProperty(flags = 4, version = 1.5)
    public final DocumentPermissions getPerms() {
        return perms;
    }

    public final void setPerms(DocumentPermissions value) {
        perms = value;
    }
}
