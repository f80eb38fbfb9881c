/*
 * Checks that PageDocumentCache opens the midlevel document for a page's stream, shares it among
 * the pages built on that same stream, and refuses pages outside its list. The pdf helper saves an
 * uncompressed two-page PDF with a title and wraps it as an image input stream, giving a new
 * stream on each call. The opened document carries the parent's password and repair options.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.repair.RepairOptions;
import java.io.ByteArrayOutputStream;
import java.util.List;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class PageDocumentCacheTest {

    private static ImageInputStream pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            d.addPage(new PDPage());
            d.getDocumentInformation().setTitle("Two pages");
            d.save(out, CompressParameters.NO_COMPRESSION);
        }
        return new ByteArrayImageInputStream(out.toByteArray());
    }

    @Test
    void readsADocumentOnceForThePagesSharingItsStream() throws Exception {
        RepairOptions options = new RepairOptions();
        PdfDocument parent = new PdfDocument("user", null, options);
        ImageInputStream stream = pdf();
        PdfPage first = new PdfPage(parent, stream);
        PdfPage second = new PdfPage(parent, stream);
        PdfPage other = new PdfPage(parent, pdf());
        PageDocumentCache cache = new PageDocumentCache(List.of(first, second));

        // The first page's request parses the stream; the second page shares that stream and gets
        // the same document object.
        com.ixleza.pdfdoc.midlevel.PdfDocument doc = cache.getDocumentAndMarkUse(first);
        assertSame(options, doc.getRepairOptions());
        assertEquals("user", doc.getPassword());
        // with repair options its objects are read by the repairing parser
        assertEquals("Two pages", doc.getTrailer().getInfo().getTitle());
        assertSame(doc, cache.getDocumentAndMarkUse(second));

        // Once both listed pages have marked their use, asking again for the second throws
        // PdfException, and a page missing from the cache's list throws as well.
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(second));
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(other));
    }
}
