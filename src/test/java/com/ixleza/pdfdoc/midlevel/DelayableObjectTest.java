/*
 * Writes annotations through PdfDocumentWriter and checks which dictionary entries reach the
 * output. catalogWith places one annotation on the single page of a fresh catalog. The first test
 * reads the written field back through PdfDocument. The second shows the writer's version and
 * mismatch action deciding whether a newer entry is refused or written.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import java.awt.geom.Rectangle2D;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class DelayableObjectTest {

    /**
     * The annotation reaches the document only through the page's Annots list.
     */
    static MidPdfWriteContext catalogWith(PdfAnnotation annotation) {
        MidPdfWriteContext catalog = new MidPdfWriteContext();
        PageNode page = new PageNode();
        catalog.getPages().add(page);
        page.getAnnots().add(annotation);
        return catalog;
    }

    @Test
    void entriesAreWrittenByTheirFlagsAndReadBack() throws Exception {
        FormField field = new FormField();
        field.setT("x)");
        field.setFT(FieldType.TX);
        field.setQ(Quadding.RIGHT_JUSTIFIED);
        field.setFf(EnumSet.of(FieldFlag.READ_ONLY, FieldFlag.NO_EXPORT));
        field.setRect(new Rectangle2D.Float(1, 2, 3, 4));
        FieldNode parent = new FieldNode();
        parent.setT("form");
        field.setParent(parent);
        // The full name joins the parent's T and the field's own T with a dot; the parenthesis
        // stays raw here.
        assertEquals("form.x)", field.getFieldFullName());
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeDocument(catalogWith(field), true);

        // In the output, Ff 5 is flag bit 1 plus bit 3 (1 + 4). The rectangle at 1,2 with size 3,4
        // is written by its corners 1 2 4 6, and the parenthesis in T is escaped.
        String pdf = PdfDocumentWriterTest.text(out);
        // H holds its default and is optional: left out
        assertTrue(pdf.contains(" << /FT /Tx /Ff 5 /Parent 5 0 R /Q 2 /Rect [ 1 2 4 6 ] /Subtype /Widget /T (x\\)) >>"), pdf);
        FormField read = (FormField) new PdfDocument(out).getObject(4, 0, FormField.class);
        assertEquals("x)", read.getT());
        assertEquals(FieldType.TX, read.getFT());
        assertEquals(Quadding.RIGHT_JUSTIFIED, read.getQ());
        assertEquals(EnumSet.of(FieldFlag.READ_ONLY, FieldFlag.NO_EXPORT), read.getFf());
        assertEquals(new Rectangle2D.Float(1, 2, 3, 4), read.getRect());
        assertEquals(HighlightMode.I, read.getH());
        assertEquals("form", read.getParent().getExtraEntries().get("T"));
    }

    @Test
    void anEntryNewerThanTheDocumentIsRefusedUnlessIgnored() throws Exception {
        ShapeAnnotation shape = new ShapeAnnotation(new Rectangle2D.Float(0, 0, 5, 5));
        shape.setBE(new BorderEffect());
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        writer.setVersion(1.4);
        // At version 1.4 the border effect entry is refused, and the default mismatch action
        // throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> writer.writeDocument(catalogWith(shape), true));

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter ignoring = new PdfDocumentWriter(out);
        ignoring.setVersion(1.4);
        ignoring.setVersionMismatchAction(VersionMismatchAction.IGNORE);
        // Under IGNORE the same entry is written anyway, as an empty dictionary.
        ignoring.writeDocument(catalogWith(shape), true);
        assertTrue(PdfDocumentWriterTest.text(out).contains("/BE << >> /Rect [ 0 0 5 5 ] /Subtype /Square"));
    }
}
