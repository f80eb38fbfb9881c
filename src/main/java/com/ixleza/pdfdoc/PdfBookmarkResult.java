package com.ixleza.pdfdoc;

/**
 * A bookmark met while walking a bookmark tree, with the bookmark it lies under.
 */
public class PdfBookmarkResult {
    private final PdfBookmark bookmark;
    private final PdfBookmark parent;

    public PdfBookmarkResult(PdfBookmark bookmark, PdfBookmark parent) {
        this.bookmark = bookmark;
        this.parent = parent;
    }

    public PdfBookmark getBookmark() {
        return bookmark;
    }

    /**
     * Gets the bookmark this one is a child of, or <code>null</code> at the top level.
     */
    public PdfBookmark getParent() {
        return parent;
    }
}
