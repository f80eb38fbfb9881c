/*
 * Checks that PdfDocumentMetadata reads the information dictionary of a PDF written by PDFBox, and
 * that append adds a new information dictionary after the end of the file. The new dictionary is
 * either merged with the old values or replaces them. The helper pdf builds an uncompressed
 * one-page file, so both the original entries and the appended ones can be found as plain text.
 * appended records the file length first and returns only the bytes past it, which is the update
 * alone.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfDocumentMetadataTest {

    /**
     * Builds a one-page document whose info dictionary has a title, an author, a trapping flag,
     * one custom key and a creation date. It is saved without compression so the dictionary stays
     * readable as text.
     */
    private static File pdf(File dir) throws Exception {
        File f = new File(dir, "meta.pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            PDDocumentInformation info = d.getDocumentInformation();
            info.setTitle("Quarterly report");
            info.setAuthor("R. Lind");
            info.setTrapped("True");
            info.setCustomMetadataValue("Project", "Falcon");
            // GregorianCalendar counts months from zero, so the 2 here is the same month that the
            // Joda check later writes as 3.
            info.setCreationDate(new GregorianCalendar(2024, 2, 5, 10, 30, 15));
            d.save(f, CompressParameters.NO_COMPRESSION);
        }
        return f;
    }

    // the text appended after the original file
    private static String appended(File f, boolean replaceOriginalValues) throws Exception {
        // The length before appending marks where the update starts, and every byte past it
        // belongs to the appended section.
        long before = f.length();
        PdfDocumentMetadata md = new PdfDocumentMetadata();
        md.setTitle("Quarterly report, revised");
        md.addCustomField("Reviewer", "K. Osei");
        // The stream opens on the existing file, and the slice past the old length is what the
        // tests inspect, so append has to write beyond the original bytes.
        try (FileImageOutputStream out = new FileImageOutputStream(f)) {
            md.append(out, replaceOriginalValues);
        }
        byte[] all = Files.readAllBytes(f.toPath());
        // ISO-8859-1 maps each byte to one char, so the slice can be searched with plain string
        // matching whatever bytes it holds.
        return new String(Arrays.copyOfRange(all, (int) before, all.length), StandardCharsets.ISO_8859_1);
    }

    @Test
    void readsTheInformationDictionary(@TempDir File dir) throws Exception {
        try (FileImageInputStream in = new FileImageInputStream(pdf(dir))) {
            PdfDocumentMetadata md = PdfDocumentMetadata.fromStream(in);
            assertEquals("Quarterly report", md.getTitle());
            assertEquals("R. Lind", md.getAuthor());
            assertNull(md.getSubject());
            // The trapping string "True" written by PDFBox comes back as the enum constant TRUE.
            assertEquals(PdfTrapSetting.TRUE, md.getDocumentTrapping());
            assertEquals("Falcon", md.getCustomField("Project"));
            // Only the instants are compared, so a DateTime in another zone with the same
            // millisecond value still passes.
            assertEquals(new DateTime(2024, 3, 5, 10, 30, 15, DateTimeZone.UTC).getMillis(), md.getCreationDate().getMillis());
        }
    }

    @Test
    void appendsMergedOrReplacingInformationAsAnIncrementalUpdate(@TempDir File dir) throws Exception {
        File merged = pdf(dir);
        // With true, the new title overrides the old one, while untouched entries, including the
        // old custom key, are carried into the appended dictionary.
        String text = appended(merged, true);
        assertTrue(text.contains("/Title (Quarterly report, revised)"), text);
        assertTrue(text.contains("/Author (R. Lind)"), text);
        assertTrue(text.contains("/Project (Falcon)") && text.contains("/Reviewer (K. Osei)"), text);
        // The trailer of the update must name the new info object and point back to the earlier
        // cross-reference section through /Prev. The (?s) flag lets .* run across line breaks.
        assertTrue(text.matches("(?s).*/Info 5 0 R.*/Prev \\d+.*"), text);
        // the update has no startxref (a hidden string of the writer); the reader finds it after the original one
        try (FileImageInputStream in = new FileImageInputStream(merged)) {
            // Reading the grown file back shows that the reader takes the newest info dictionary,
            // with both the kept custom field and the added one.
            PdfDocumentMetadata back = PdfDocumentMetadata.fromStream(in);
            assertEquals("Quarterly report, revised", back.getTitle());
            assertEquals("Falcon", back.getCustomField("Project"));
            assertEquals("K. Osei", back.getCustomField("Reviewer"));
        }

        File replaced = new File(dir, "replaced.pdf");
        // A fresh file is used because the first one already carries an update.
        Files.copy(pdf(dir).toPath(), replaced.toPath());
        text = appended(replaced, false);
        assertTrue(text.contains("/Title (Quarterly report, revised)") && text.contains("/Reviewer (K. Osei)"), text);
        // With false, only the values set on the new metadata object are written, and the old
        // author and custom key are dropped.
        assertFalse(text.contains("/Author") || text.contains("/Project"), text);
    }

    @Test
    void appendsMergedInformationToAPdfWithoutAnInformationDictionary(@TempDir File dir) throws Exception {
        // No information values are set on this document, so the merge has no old entries to carry
        // over.
        File bare = new File(dir, "bare.pdf");
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.save(bare, CompressParameters.NO_COMPRESSION);
        }
        String text = appended(bare, true);
        assertTrue(text.contains("/Title (Quarterly report, revised)") && text.contains("/Reviewer (K. Osei)"), text);
    }
}
