package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.midlevel.MidPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MidPdfWriteContext;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * Represents the bookmark tree for a {@link PdfDocument}: the list of its
 * top-level {@link PdfBookmark}s.
 */
public class PdfBookmarkTree implements Validatable {
    /** Describes the collection of bookmarks in this tree. */
    private PdfBookmarkList bookmarks;
    
    /**
     * Creates an empty bookmark tree.
     */
    public PdfBookmarkTree() {
        setBookmarks(new PdfBookmarkList());
    }
    
    /**
     * Gets the list of bookmarks in this tree.
     */
    public final PdfBookmarkList getBookmarks() {
        return bookmarks;
    }
    
    /**
     * Sets the list of bookmarks in this tree.
     * @param value the new value to use
     */
    private final void setBookmarks(PdfBookmarkList value) {
        bookmarks = value;
    }
    
    /**
     * Creates a bookmark tree from a 
     * {@link com.ixleza.pdfdoc.midlevel.MidPdfOutline} 
     * @param mlDoc  the mid-level document
     * @param mlOutline the mid-level outline
     * @return The bookmark tree
     */
    @AtalaInternal
    public static PdfBookmarkTree
            fromMLPdfOutline(com.ixleza.pdfdoc.midlevel.PdfDocument mlDoc,
                    com.ixleza.pdfdoc.midlevel.MidPdfOutline mlOutline) {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        
        for (com.ixleza.pdfdoc.midlevel.MidPdfOutlineItem mlItem = mlOutline
                .getFirst(); mlItem != null; mlItem = mlItem.getNext()) {
            PdfBookmark bookmark = PdfBookmark.fromMLPdfOutlineItem(mlDoc, mlItem);
            
            if (bookmark != null) {
                tree.getBookmarks().add(bookmark);
            }
            
            // end of siblings
            if (mlItem == mlOutline.getLast()) {
                break;
            }
        }
        return tree;
    }
    
    /**
     * Creates a mid-level PDF outline from this structure
     * @param writeContext The document write context. 
     * @param docWriter the document writer
     * @return The mid-level outline, or <code>null</code> if there are no bookmarks
     */
    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.MidPdfOutline toMLPdfOutline(
            MidPdfWriteContext writeContext,
            com.ixleza.pdfdoc.midlevel.PdfDocumentWriter docWriter) {
        if (getBookmarks().size() == 0) {
            return null;
        }
        com.ixleza.pdfdoc.midlevel.MidPdfOutline mlOutline = new com.ixleza.pdfdoc.midlevel.MidPdfOutline();
        
        MidPdfOutlineItem mlFirst = null;
        MidPdfOutlineItem mlLast = null;
        MidPdfOutlineItem mlPrev = null;
        
        for (int i = 0; i < getBookmarks().size(); i++) {
            
            PdfBookmark bookmark = getBookmarks().get(i);
            MidPdfOutlineItem currentItem = null;
            
            if (bookmark == null) {
                throw new PdfException(messages[1]);
            }
            
            currentItem = bookmark.toMLPdfOutlineItem(writeContext, mlOutline, docWriter);
            
            if (currentItem == null) {
                throw new PdfException(messages[2]);
            }
            
            if (i == 0) {
                mlFirst = currentItem;
            }
            
            if (i == getBookmarks().size() - 1) {
                mlLast = currentItem;
            }
            
            if (mlPrev != null) {
                currentItem.setPrev(mlPrev);
                mlPrev.setNext(currentItem);
            }
            
            mlPrev = currentItem;
        }
        // now set the first and last
        mlOutline.setFirst(mlFirst);
        mlOutline.setLast(mlLast);
        mlOutline.calculateCount();
        return mlOutline;
    }
    
    private static final String[] messages = {
        decode(""), decode(""), decode(""), decode(""),
    };
    
    /**
     * Reverses the XOR masking applied to the message literals.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }
    
    /**
     * Creates a repair context for the given resource.
     * 
     * @param resource a {@link PdfDocument} or a {@link PdfGeneratedDocument}.
     * @return A new bookmark repair context for the resource.
     * @throws IllegalArgumentException for any other type of resource
     */
    @Override
    public RepairContext makeRepairContext(Object resource) {
        if ((resource instanceof PdfDocument)
                || (resource instanceof PdfGeneratedDocument)) {
            return new PdfBookmarkRepairContext(resource);
        } else {
            throw new IllegalArgumentException(messages[3] + resource.getClass().getName());
        }
    }
    
    /**
     * Validates every bookmark of the tree.
     * @param problems Validation problems are reported here.
     * @param context The {@link RepairContext} instance
     * created by {@link #makeRepairContext(Object)}.
     */
    @Override
    public void validate(ProblemList problems, RepairContext context) {
        
        PdfBookmarkRepairContext bookContext = 
                com.ixleza.internals.reflection.TypeCast
                .as(context, PdfBookmarkRepairContext.class);
        
        if (bookContext == null) {
            throw new IllegalArgumentException(messages[0] + context.getClass().getName());
        }
        
        for (PdfBookmarkResult br : new PdfBookmarkVisitor(this, false)) {
            RepairContext bc = br.getBookmark().makeRepairContext(bookContext);
            br.getBookmark().validate(problems, bc);
        }
    }
}
