/*
 * Reads PDFs with PdfDocument and appends to them with PdfDocumentWriter. sample assembles a
 * classic cross-reference file by hand, recording each object's offset as it goes. The update
 * tests load that file, add a new information dictionary, append objects, trailer and
 * cross-reference data after the old end, then check the offsets and read the result again. Other
 * tests build files with an xref stream and object stream, or with RC4 encryption from this writer
 * and from PDFBox, and check that they are read or refused.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.pdfdoc.PdfException;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.jupiter.api.Test;

class PdfDocumentTest {

    /** A small PDF: catalog, page tree, an info dictionary and a stream whose length is an indirect object. */
    static MemoryImageOutputStream sample() throws Exception {
        // The fifth object is the bare number 18, the byte length of "q 1 0 0 1 0 0 cm Q". Object
        // 4 points to it as 5 0 R.
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [] /Count 0 >>",
            "<< /Title (Old \\(title\\)) /Author <FEFF00E9> /CreationDate (D:20240102030405+01'00') >>",
            "<< /Length 5 0 R >>\nstream\nq 1 0 0 1 0 0 cm Q\nendstream",
            "18" };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            // Each offset is taken before its object is appended, so the xref entry points at the
            // "n 0 obj" line. This holds only because every char becomes one byte in ISO-8859-1.
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        // The section starts at object 0 and has 6 entries: the free list head plus the five
        // objects. Each entry, with its CR LF, is 20 bytes long.
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f\r\n");
        for (int offset : offsets) {
            // Each entry is a zero-padded 10-digit offset, a 5-digit generation, and n for in use.
            sb.append(String.format("%010d 00000 n\r\n", offset));
        }
        // Size 6 matches the six entries of the section.
        sb.append("trailer\n<< /Size 6 /Root 1 0 R /Info 3 0 R /ID [<0102> <0102>] >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out;
    }

    @Test
    void readsObjectsAndAppendsAnIncrementalUpdate() throws Exception {
        MemoryImageOutputStream file = sample();
        // The length before the update marks where the appended bytes begin.
        long originalLength = file.length();
        PdfDocument doc = new PdfDocument(file);
        DocumentInformation info = doc.getTrailer().getInfo();
        assertEquals("Old (title)", info.getTitle());
        // FEFF is a byte order mark, and 00E9 read as UTF-16BE is é.
        assertEquals("\u00e9", info.getAuthor());
        assertEquals(2024, info.getCreationDate().getYear());
        PdfStream content = (PdfStream) doc.getObject(4, 0);
        assertEquals("q 1 0 0 1 0 0 cm Q", new String(content.getData(), StandardCharsets.ISO_8859_1));

        // The writer shares the same stream and the old table, so new objects are numbered after
        // the five existing ones. addNewXrefTable is called before anything is added.
        PdfDocumentWriter writer = new PdfDocumentWriter(file, doc.getXrefTable());
        writer.addNewXrefTable();
        DocumentInformation newInfo = (DocumentInformation) info.clone();
        newInfo.setTitle("New");
        writer.setDocumentInformation(newInfo);
        // getReference gives the new info its number, 6.
        writer.getReference(newInfo);
        writer.appendNewObjects(doc);

        String pdf = PdfDocumentWriterTest.text(file);
        // checkXref reads only the last section, which holds just the new object 6.
        assertEquals(1, PdfDocumentWriterTest.checkXref(pdf));
        String update = pdf.substring((int) originalLength);
        assertTrue(update.contains("6 0 obj"), update);
        assertTrue(update.contains("/Info 6 0 R"), update);
        assertTrue(update.contains("/Root 1 0 R"), update);
        // Prev points back at the original section, whose offset is found by its text "xref\n0 6".
        assertTrue(update.contains("/Prev " + pdf.indexOf("xref\n0 6")), update);
        // Size grows from 6 to 7 for object 6, and the first half of ID is carried over.
        assertTrue(update.contains("/Size 7"), update);
        assertTrue(update.contains("/ID [ <0102> <"), update);

        // Reading again goes through the newest trailer, so the new title is seen while the
        // catalog is still the original object 1.
        PdfDocument updated = new PdfDocument(file);
        assertEquals("New", updated.getTrailer().getInfo().getTitle());
        assertEquals("Catalog", ((PdfString) ((PdfDictionary) updated.getCatalog()).get("Type")).getValue());
    }

    @Test
    void anUpdateOfADocumentWithAnXrefStreamWritesOneWhoseEntriesPointAtTheObjects() throws Exception {
        MemoryImageOutputStream file = sample();
        PdfDocument doc = new PdfDocument(file);
        // Marking the table as read from an xref stream makes the update write an xref stream in
        // its place.
        doc.getXrefTable().setFromXrefStream(true);
        PdfDocumentWriter writer = new PdfDocumentWriter(file, doc.getXrefTable());
        writer.addNewXrefTable();
        DocumentInformation info = new DocumentInformation();
        writer.setDocumentInformation(info);
        writer.getReference(info);
        writer.appendNewObjects(doc);

        String pdf = PdfDocumentWriterTest.text(file);
        int start = (int) writer.getXrefOffset();
        // The xref stream is object 7, right after info object 6, and Index [6 2] covers both. W
        // [1 4 2] makes 7-byte rows, so two rows give Length 14.
        assertTrue(pdf.startsWith("7 0 obj\n<< /Type /XRef /W [1 4 2] /Index [6 2] /Length 14 /ID", start), pdf.substring(start));
        assertTrue(pdf.substring(start).contains("/Info 6 0 R /Prev " + pdf.indexOf("xref\n0 6") + " /Root 1 0 R /Size 8"));
        int data = pdf.indexOf("stream\n", start) + 7;
        for (int id = 6; id <= 7; id++) {
            // Each row is type byte 1 followed by a 4-byte big-endian offset. The file is small
            // enough that only the last two offset bytes are non-zero, so only those two are
            // combined.
            int at = data + 7 * (id - 6);
            assertEquals(1, pdf.charAt(at));
            int offset = (pdf.charAt(at + 3) << 8) | pdf.charAt(at + 4);
            assertTrue(pdf.startsWith(id + " 0 obj", offset), "entry " + id);
        }
    }

    @Test
    void readsObjectsFromAnObjectStreamThroughACompressedXrefStream() throws Exception {
        // The object stream holds the catalog and the page tree. Its header pairs each object
        // number with an offset from First: object 1 at 0, and object 2 at 34, the catalog text's
        // 33 chars plus the space.
        String objects = "<< /Type /Catalog /Pages 2 0 R >> << /Type /Pages /Kids [] /Count 0 >>";
        String header = "1 0 2 34 ";
        StringBuilder sb = new StringBuilder("%PDF-1.5\n");
        int objStm = sb.length();
        sb.append("3 0 obj\n<< /Type /ObjStm /N 2 /First ").append(header.length()).append(" /Length ")
                .append(header.length() + objects.length()).append(" >>\nstream\n").append(header).append(objects)
                .append("\nendstream\nendobj\n");
        int xref = sb.length();
        // Rows follow W [1 2 1]: type, two offset bytes, one last field. Type 2 rows put objects 1
        // and 2 in stream object 3 at indexes 0 and 1. Type 1 rows give objects 3 and 4 by file
        // offset, split into high and low bytes.
        int[][] rows = { { 0, 0, 0, 0 }, { 2, 0, 3, 0 }, { 2, 0, 3, 1 }, { 1, objStm >> 8, objStm & 255, 0 },
            { 1, xref >> 8, xref & 255, 0 } };
        byte[] predicted = new byte[rows.length * 5];
        for (int r = 0; r < rows.length; r++) {
            // Predictor 12 is the PNG Up filter. Each row starts with filter type 2, and each byte
            // is stored minus the byte above it, with row 0 taken against zeros. For example,
            // object 2's index 1 is stored as 1 - 0 = 1.
            predicted[r * 5] = 2;
            for (int i = 0; i < 4; i++) {
                predicted[r * 5 + 1 + i] = (byte) (rows[r][i] - (r > 0 ? rows[r - 1][i] : 0));
            }
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(predicted);
        deflater.finish();
        // 200 bytes is ample for the 25 input bytes; deflate returns how many it wrote.
        byte[] packed = new byte[200];
        int length = deflater.deflate(packed);
        sb.append("4 0 obj\n<< /Type /XRef /Size 5 /W [1 2 1] /Root 1 0 R /Filter /FlateDecode")
                .append(" /DecodeParms << /Columns 4 /Predictor 12 >> /Length ").append(length).append(" >>\nstream\n")
                .append(new String(packed, 0, length, StandardCharsets.ISO_8859_1))
                .append("\nendstream\nendobj\nstartxref\n").append(xref).append("\n%%EOF\n");
        MemoryImageOutputStream file = new MemoryImageOutputStream();
        file.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));

        PdfDocument doc = new PdfDocument(file);
        assertTrue(doc.getXrefTable().fromXrefStream());
        PdfDictionary catalog = (PdfDictionary) doc.getCatalog();
        assertEquals("Catalog", ((PdfString) catalog.get("Type")).getValue());
        // Dereferencing Pages follows 2 0 R into the object stream.
        PdfDictionary pages = catalog.getAndDereference(PdfDictionary.class, doc, "Pages", null);
        assertEquals(0, ((PdfNumber) pages.get("Count")).getIValue());
    }

    // passwords of 32 characters: shorter ones stop at the blank padding
    static final String USER = "user-password-of-thirty-two-char";
    static final String OWNER = "owner-password-of-thirty-two-chr";

    /** Two pages, a title and an author, RC4 128-bit encrypted by the project's writer. */
    static byte[] encrypted() throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        // The user password comes first, the owner password second.
        writer.setPassword(USER, OWNER);
        DocumentInformation info = new DocumentInformation();
        info.setTitle("Quarterly report");
        info.setAuthor("R. Lind");
        writer.setDocumentInformation(info);
        MidPdfWriteContext catalog = new MidPdfWriteContext();
        catalog.getPages().add(new PageNode());
        catalog.getPages().add(new PageNode());
        writer.writeDocument(catalog, true);
        return out.toByteArray();
    }

    @Test
    void readsAnEncryptedDocumentWithItsUserOrOwnerPassword() throws Exception {
        for (String password : new String[] { USER, OWNER }) {
            // encrypted() builds a new file for each password, so the two passes share nothing.
            PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(encrypted()), password);
            assertEquals("Quarterly report", doc.getTrailer().getInfo().getTitle());
            assertEquals("R. Lind", doc.getTrailer().getInfo().getAuthor());
            PdfDictionary pages = ((PdfDictionary) doc.getCatalog()).getAndDereference(PdfDictionary.class, doc, "Pages", null);
            // Count 2 matches the two pages added in encrypted().
            assertEquals(2, ((PdfNumber) pages.get("Count")).getIValue());
        }
    }

    @Test
    void refusesAWrongPasswordAndStopsAtTheBlankPaddingOnAnotherWritersFile() throws Exception {
        assertThrows(PdfException.class,
                () -> new PdfDocument(new ByteArrayImageInputStream(encrypted()), "wrong-password-of-thirty-two-chr"));

        ByteArrayOutputStream pdfbox = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.getDocumentInformation().setTitle("Quarterly report");
            // PDFBox's policy takes the owner password first, then the user password. Key length
            // 128 without AES preference gives RC4.
            StandardProtectionPolicy policy = new StandardProtectionPolicy(OWNER, USER, new AccessPermission());
            policy.setEncryptionKeyLength(128);
            policy.setPreferAES(false);
            d.protect(policy);
            d.save(pdfbox);
        }
        // the user value is checked over the blank padding, so even the right password is refused
        assertThrows(PdfException.class,
                () -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdfbox.toByteArray()), USER));
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdfbox.toByteArray()), "short"));
    }
}
