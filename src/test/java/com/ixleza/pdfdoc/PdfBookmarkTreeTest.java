/*
 * Checks PdfBookmarkTree in both directions. It reads a PDF outline into bookmarks with page-index
 * targets, writes bookmarks back as linked midlevel outline items, and validates them. The
 * file-based read helper saves a three-page PDF with PDFBox and reopens it with the midlevel
 * parser. The document-based helper finds the catalog's Outlines entry and builds the tree from
 * it. PdfBookmarkVisitor walks the tree with each parent before its children and its next sibling.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.midlevel.MidPdfOutline;
import com.ixleza.pdfdoc.midlevel.MidPdfOutlineItem;
import com.ixleza.pdfdoc.midlevel.MidPdfWriteContext;
import com.ixleza.pdfdoc.midlevel.PageNode;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemList;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.stream.FileImageInputStream;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfBookmarkTreeTest {

    /**
     * A destination is attached only when a page is given, which leaves the untitled item without
     * one.
     */
    private static PDOutlineItem item(String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        if (page != null) {
            PDPageFitDestination dest = new PDPageFitDestination();
            dest.setPage(page);
            item.setDestination(dest);
        }
        return item;
    }

    // Intro (page 0), Chapter 1 (page 1, open) with Section 1.1 (page 2), and an item with no title and no page
    private static PdfBookmarkTree read(com.ixleza.pdfdoc.midlevel.PdfDocument doc) {
        // The catalog's Outlines value is an indirect reference, and getObject resolves it by id
        // and generation to a MidPdfOutline.
        PdfIndirectObject ref = (PdfIndirectObject) ((PdfDictionary) doc.getCatalog()).get("Outlines");
        MidPdfOutline outline = (MidPdfOutline) doc.getObject(ref.getId(), ref.getGeneration(), MidPdfOutline.class);
        return PdfBookmarkTree.fromMLPdfOutline(doc, outline);
    }

    private static PdfBookmarkTree read(File dir) throws Exception {
        File f = new File(dir, "outline.pdf");
        try (PDDocument d = new PDDocument()) {
            for (int i = 0; i < 3; i++)
                d.addPage(new PDPage());
            PDDocumentOutline outline = new PDDocumentOutline();
            d.getDocumentCatalog().setDocumentOutline(outline);
            outline.addLast(item("Intro", d.getPage(0)));
            PDOutlineItem chapter = item("Chapter 1", d.getPage(1));
            outline.addLast(chapter);
            chapter.addLast(item("Section 1.1", d.getPage(2)));
            chapter.openNode();
            outline.addLast(item("", null));
            d.save(f, CompressParameters.NO_COMPRESSION);
        }
        // The tree is built inside the try, so the file stream is still open while the outline is
        // read.
        try (FileImageInputStream in = new FileImageInputStream(f)) {
            return read(new com.ixleza.pdfdoc.midlevel.PdfDocument(in));
        }
    }

    /**
     * Only for bookmarks that have a target; the untitled one's target is null.
     */
    private static int page(PdfBookmark b) {
        return ((PdfIndexedPageReference) b.getTarget()).getPageIndex();
    }

    @Test
    void turnsAnOutlineIntoBookmarksAndBack(@TempDir File dir) throws Exception {
        PdfBookmarkTree tree = read(dir);
        List<String> walked = new ArrayList<>();
        for (PdfBookmarkResult r : new PdfBookmarkVisitor(tree, false))
            walked.add(r.getBookmark().getTitle());
        assertEquals(List.of("Intro", "Chapter 1", "Section 1.1", ""), walked);
        // Destinations resolve to zero-based page indexes, and Chapter 1 keeps its open flag
        // through the read.
        PdfBookmark chapter = tree.getBookmarks().get(1);
        assertEquals(1, page(chapter));
        assertTrue(chapter.isOpen());
        assertEquals(2, page(chapter.getChildren().get(0)));
        assertNull(tree.getBookmarks().get(2).getTarget());

        // The write context needs one page node per page so destinations can point at them by
        // index.
        MidPdfWriteContext context = new MidPdfWriteContext();
        for (int i = 0; i < 3; i++)
            context.getPages().add(new PageNode());
        // Items are linked as siblings through next and prev and to their parent. The root Count
        // of 4 is the three top-level items plus the one child shown under the open chapter, and
        // the chapter's Count is 1.
        MidPdfOutline outline = tree.toMLPdfOutline(context, new PdfDocumentWriter(new MemoryImageOutputStream()));
        MidPdfOutlineItem intro = outline.getFirst();
        MidPdfOutlineItem chapterItem = intro.getNext();
        assertSame(intro, chapterItem.getPrev());
        assertSame(outline.getLast(), chapterItem.getNext());
        assertSame(outline, chapterItem.getParent());
        assertEquals(4, outline.getCount());
        assertEquals(1, chapterItem.getCount());
        // The destination is a list whose first element is the page node at the bookmark's index.
        assertSame(context.getPages().getKids().get(1), ((List<?>) chapterItem.getDest()).get(0));
        assertSame(chapterItem, chapterItem.getFirst().getParent());
        assertNull(outline.getLast().getDest());

        // An empty tree gives no outline, and a null writer is accepted in that case.
        assertNull(new PdfBookmarkTree().toMLPdfOutline(context, null));
    }

    @Test
    void writesTheOutlineIntoADocumentThatReadsBackTheSame(@TempDir File dir) throws Exception {
        PdfBookmarkTree tree = read(dir);
        // Removing the untitled item leaves only bookmarks with page targets for the round trip.
        tree.getBookmarks().remove(2);
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        MidPdfWriteContext catalog = new MidPdfWriteContext();
        for (int i = 0; i < 3; i++)
            catalog.getPages().add(new PageNode());
        MidPdfOutline outline = tree.toMLPdfOutline(catalog, writer);
        // The outline gets its reference from the writer before it is put under Outlines and the
        // document is written.
        writer.getReference(outline);
        catalog.getExtraEntries().put("Outlines", outline);
        writer.writeDocument(catalog, true);

        PdfBookmarkTree back = read(new com.ixleza.pdfdoc.midlevel.PdfDocument(new ByteArrayImageInputStream(out.toByteArray())));
        List<String> walked = new ArrayList<>();
        for (PdfBookmarkResult r : new PdfBookmarkVisitor(back, false))
            walked.add(r.getBookmark().getTitle() + " " + page(r.getBookmark()) + " " + r.getBookmark().isOpen());
        // Each item reads back with the title, page index and open flag it was written with.
        assertEquals(List.of("Intro 0 false", "Chapter 1 1 true", "Section 1.1 2 false"), walked);
    }

    @Test
    void validatesEveryBookmarkForADocumentOnly(@TempDir File dir) throws Exception {
        PdfBookmarkTree tree = read(dir);
        ProblemList problems = new ProblemList();
        // Validation with a document's repair context reports BookmarkTitle then BookmarkTarget,
        // and the untitled item without a page is the only bookmark lacking either.
        tree.validate(problems, tree.makeRepairContext(new PdfDocument(null, null, null)));
        List<String> names = new ArrayList<>();
        for (BaseProblem p : problems)
            names.add(p.getName());
        assertEquals(List.of("BookmarkTitle", "BookmarkTarget"), names);

        // makeRepairContext accepts only a PdfDocument, and validate rejects a plain RepairContext
        // not made from one.
        assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext("not a document"));
        assertThrows(IllegalArgumentException.class, () -> tree.validate(problems, new com.ixleza.validation.RepairContext()));
    }
}
