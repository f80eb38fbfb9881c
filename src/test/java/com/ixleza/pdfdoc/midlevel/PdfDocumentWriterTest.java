/*
 * Writes whole documents with PdfDocumentWriter into memory and checks the text against
 * cross-reference offsets, version header handling and colour-space enforcement. text and
 * checkXref are shared with the other test classes in the package. checkXref walks the last
 * classic xref section one subsection at a time and checks that each in-use entry's offset starts
 * that object's header.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class PdfDocumentWriterTest {

    /**
     * ISO-8859-1 maps each byte to one char, so string indexes equal file offsets.
     */
    static String text(MemoryImageOutputStream out) {
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Checks that every in-use entry of the last xref section points at "id gen obj"; returns their count. */
    static int checkXref(String pdf) {
        // lastIndexOf finds the newest section, and +6 skips "\nxref\n". The split accepts both LF
        // and CR LF line ends.
        String[] lines = pdf.substring(pdf.lastIndexOf("\nxref\n") + 6).split("\r?\n");
        int checked = 0;
        // The loop runs while the line is a subsection header "first count" and stops at the first
        // line that is not one, such as the trailer.
        for (int i = 0; i < lines.length && lines[i].matches("\\d+ \\d+"); ) {
            int id = Integer.parseInt(lines[i].split(" ")[0]);
            int count = Integer.parseInt(lines[i].split(" ")[1]);
            // Entry k of a subsection belongs to object first + k - 1, so "0 6" covers objects 0
            // to 5. Free entries ending in f are skipped.
            for (int k = 1; k <= count; k++, id++) {
                if (lines[i + k].endsWith("n")) {
                    // The first 10 chars are the zero-padded offset; only generation 0 is matched.
                    int offset = Integer.parseInt(lines[i + k].substring(0, 10));
                    assertTrue(pdf.startsWith(id + " 0 obj", offset), "entry " + id + " at " + offset);
                    checked++;
                }
            }
            // Skips the header and its count entries to land on the next header.
            i += count + 1;
        }
        return checked;
    }

    @Test
    void writesCatalogPagesAnnotationAndActionWithXrefOffsetsPointingAtThem() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        MidPdfWriteContext catalog = new MidPdfWriteContext();
        PageNode page = new PageNode();
        catalog.getPages().add(page);
        TextAnnotation note = new TextAnnotation("a (note)", "me");
        note.setRect(new Rectangle2D.Float(10, 20, 30, 40));
        page.getAnnots().add(note);
        catalog.setOpenAction(new ResetFormAction());
        writer.writeDocument(catalog, true);

        String pdf = text(out);
        // Four in-use entries, objects 1 to 4; Size 5 also counts the free entry 0.
        assertEquals(4, checkXref(pdf));
        // getXrefOffset points at the x of xref, one past the newline that lastIndexOf matched.
        assertEquals(writer.getXrefOffset(), pdf.lastIndexOf("\nxref\n") + 1);
        assertTrue(pdf.contains("/Annots [ 4 0 R ]"), pdf);
        assertTrue(pdf.contains("/Contents (a \\(note\\)) "), pdf);
        // The rectangle at 10,20 with size 30,40 is written by its corners 10 20 40 60.
        assertTrue(pdf.contains("/Rect [ 10 20 40 60 ]"), pdf);
        // The action is written inline in the catalog rather than as an object of its own, which
        // keeps the entry count at four.
        assertTrue(pdf.contains("/OpenAction << /S /ResetForm >>"), pdf);
        assertTrue(pdf.contains("/Root 1 0 R /Size 5"), pdf);
        // the header and the trailer/startxref keywords are hidden strings and come out blank
        assertTrue(pdf.startsWith("1.7"), pdf);
        assertFalse(pdf.contains("startxref"));

        PdfDocument read = new PdfDocument(new ByteArrayImageInputStream(out.toByteArray()));
        PdfDictionary root = (PdfDictionary) read.getCatalog();
        assertEquals("Catalog", ((PdfString) root.get("Type")).getValue());
        PdfDictionary pages = root.getAndDereference(PdfDictionary.class, read, "Pages", null);
        assertEquals(1, ((PdfNumber) pages.get("Count")).getIValue());
    }

    @Test
    void rewritesTheHeaderVersionInPlaceWhenAHigherVersionIsRequested() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setVersion(1.4);
        writer.writeDocument(new MidPdfWriteContext(), true);
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        // With REWRITE, asking for 1.6 after a 1.4 document was written changes the version in the
        // bytes already written instead of throwing.
        writer.conditionallyThrowOnBadVersion(1.6);
        assertTrue(text(out).startsWith("1.6\n1 0 obj"), text(out));
    }

    @Test
    void enforcedColourSettingsKeepTheFirstDeviceColourSpaceAndRefuseAnother() {
        // The anonymous descriptor overrides only the enforcement switch, turning it on.
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), new DefaultDocumentDescriptor() {
            @Override
            public boolean getEnforceColorProfileSettings() {
                return true;
            }
        });
        // The first device colour space accepted becomes the writer's global one.
        assertTrue(writer.areColorSettingsAcceptable(OutputColorspace.DEVICE_CMYK));
        assertEquals(OutputColorspace.DEVICE_CMYK, writer.getGlobalColorspace());
        // A different space, RGB, is then refused, while gray is still accepted alongside CMYK.
        assertFalse(writer.areColorSettingsAcceptable(OutputColorspace.DEVICE_RGB));
        assertTrue(writer.areColorSettingsAcceptable(OutputColorspace.DEVICE_GRAY));
    }
}
