package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.MidPdfOutline;
import com.ixleza.pdfdoc.midlevel.MidPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MidPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bookmark: a title that leads to a page, with bookmarks of its own below it.
 */
public class PdfBookmark implements Validatable {
    private String title;
    private PdfPageReference target;
    private boolean open;
    private final PdfBookmarkList children = new PdfBookmarkList();

    public PdfBookmark(String title, PdfPageReference target) {
        this.title = title;
        this.target = target;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the page the bookmark leads to, or <code>null</code>.
     */
    public final PdfPageReference getTarget() {
        return target;
    }

    public final void setTarget(PdfPageReference value) {
        target = value;
    }

    /**
     * Gets whether the children are shown.
     */
    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean value) {
        open = value;
    }

    public final PdfBookmarkList getChildren() {
        return children;
    }

    /**
     * Creates a bookmark, with its children, from an outline item of a document read from a file.
     * @return the bookmark, or <code>null</code> for an item without a title
     */
    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(com.ixleza.pdfdoc.midlevel.PdfDocument mlDoc, MidPdfOutlineItem item) {
        if (item.getTitle() == null) {
            return null;
        }
        PdfBookmark bookmark = new PdfBookmark(item.getTitle(), targetOf(mlDoc, item.getDest()));
        bookmark.setOpen(item.getCount() > 0);
        for (MidPdfOutlineItem child = item.getFirst(); child != null; child = child.getNext()) {
            PdfBookmark b = fromMLPdfOutlineItem(mlDoc, child);
            if (b != null) {
                bookmark.getChildren().add(b);
            }
        }
        return bookmark;
    }

    // an explicit destination names its page by reference, or (to another document) by number
    private static PdfPageReference targetOf(com.ixleza.pdfdoc.midlevel.PdfDocument mlDoc, Object dest) {
        PdfArray array = TypeCast.as(dest, PdfArray.class);
        if (array == null || array.length() == 0) {
            return null;
        }
        PdfObject page = array.get(0);
        if (page instanceof PdfNumber) {
            return new PdfIndexedPageReference(((PdfNumber) page).getIValue());
        }
        PdfDictionary catalog = TypeCast.as(mlDoc.getCatalog(), PdfDictionary.class);
        if (!(page instanceof PdfIndirectObject) || catalog == null) {
            return null;
        }
        List<Integer> pageIds = new ArrayList<Integer>();
        collectPages(mlDoc, catalog.get("Pages"), pageIds);
        int index = pageIds.indexOf(((PdfIndirectObject) page).getId());
        return index < 0 ? null : new PdfIndexedPageReference(index);
    }

    // the object ids of the pages below a page tree node, in page order
    private static void collectPages(com.ixleza.pdfdoc.midlevel.PdfDocument mlDoc, PdfObject node, List<Integer> pageIds) {
        PdfIndirectObject ref = TypeCast.as(node, PdfIndirectObject.class);
        if (ref == null) {
            return;
        }
        PdfDictionary dict = TypeCast.as(mlDoc.getObject(ref.getId(), ref.getGeneration()), PdfDictionary.class);
        if (dict == null) {
            return;
        }
        PdfArray kids = TypeCast.as(dict.get("Kids"), PdfArray.class);
        if (kids == null) {
            pageIds.add(ref.getId());
            return;
        }
        for (int i = 0; i < kids.length(); i++) {
            collectPages(mlDoc, kids.get(i), pageIds);
        }
    }

    /**
     * Creates the outline item, with its children, that writes this bookmark into a document.
     * @param writeContext the catalog of the document written, whose pages the targets index
     * @param parent the outline or outline item the new item goes under
     * @param docWriter the document writer, which gives the target pages their references
     */
    @AtalaInternal
    public MidPdfOutlineItem toMLPdfOutlineItem(MidPdfWriteContext writeContext, MidPdfOutline parent,
            PdfDocumentWriter docWriter) {
        MidPdfOutlineItem item = new MidPdfOutlineItem();
        item.setTitle(title);
        item.setParent(parent);
        item.setOpen(open);
        PdfIndexedPageReference indexed = TypeCast.as(target, PdfIndexedPageReference.class);
        List<PageNode> pages = writeContext.getPages().getKids();
        if (indexed != null && indexed.getPageIndex() < pages.size()) {
            PageNode page = pages.get(indexed.getPageIndex());
            // the destination refers to the page, so the page gets its object number before anything is written
            docWriter.getReference(page);
            item.setDest(Arrays.asList(page, PdfName.fromString("Fit")));
        }
        MidPdfOutlineItem prev = null;
        for (PdfBookmark child : children) {
            MidPdfOutlineItem childItem = child.toMLPdfOutlineItem(writeContext, item, docWriter);
            if (prev == null) {
                item.setFirst(childItem);
            } else {
                childItem.setPrev(prev);
                prev.setNext(childItem);
            }
            prev = childItem;
        }
        item.setLast(prev);
        return item;
    }

    /**
     * Gets the context to validate this bookmark in: the bookmark context given, or a new one for a document.
     */
    @Override
    public RepairContext makeRepairContext(Object resource) {
        if (resource instanceof PdfBookmarkRepairContext) {
            return (RepairContext) resource;
        }
        return new PdfBookmarkRepairContext(resource);
    }

    /**
     * Reports a bookmark without a title and one that leads to no page.
     */
    @Override
    public void validate(ProblemList problems, RepairContext context) {
        if (title == null || title.length() == 0) {
            problems.add(new Problem<PdfBookmark, RepairContext>(this, "BookmarkTitle", "The bookmark has no title.",
                    PdfRepairConsequences.minor("The bookmark shows as an empty line."), context, null));
        }
        if (target == null) {
            problems.add(new Problem<PdfBookmark, RepairContext>(this, "BookmarkTarget", "The bookmark leads to no page.",
                    PdfRepairConsequences.minor("Choosing the bookmark does nothing."), context, null));
        }
    }
}
