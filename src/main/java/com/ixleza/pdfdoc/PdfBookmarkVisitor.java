package com.ixleza.pdfdoc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Walks the bookmarks of a tree in document order: each bookmark, then its children.
 */
public class PdfBookmarkVisitor implements Iterable<PdfBookmarkResult> {
    private final PdfBookmarkTree tree;
    private final boolean topLevelOnly;

    /**
     * @param tree the tree to walk
     * @param topLevelOnly <code>true</code> to meet only the top-level bookmarks, not their children
     */
    public PdfBookmarkVisitor(PdfBookmarkTree tree, boolean topLevelOnly) {
        this.tree = tree;
        this.topLevelOnly = topLevelOnly;
    }

    @Override
    public Iterator<PdfBookmarkResult> iterator() {
        List<PdfBookmarkResult> results = new ArrayList<PdfBookmarkResult>();
        collect(tree.getBookmarks(), null, results);
        return results.iterator();
    }

    private void collect(PdfBookmarkList bookmarks, PdfBookmark parent, List<PdfBookmarkResult> results) {
        for (PdfBookmark bookmark : bookmarks) {
            results.add(new PdfBookmarkResult(bookmark, parent));
            if (!topLevelOnly) {
                collect(bookmark.getChildren(), bookmark, results);
            }
        }
    }
}
