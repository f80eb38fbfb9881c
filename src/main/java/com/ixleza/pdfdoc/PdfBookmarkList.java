package com.ixleza.pdfdoc;

import java.util.ArrayList;

/**
 * A list of bookmarks: the top level of a {@link PdfBookmarkTree}, or the children of a {@link PdfBookmark}.
 */
public class PdfBookmarkList extends ArrayList<PdfBookmark> {
    private static final long serialVersionUID = 1L;
}
