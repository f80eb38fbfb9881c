/*
 * Runs single repair mechanisms through a Problem's repair call and checks what they leave behind.
 * Two mechanisms write numbers into a dictionary, and one copies a string into both the dictionary
 * and a result holder. The last rereads a one-page document made with PDFBox into a PdfDocument.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;
import javax.imageio.stream.ImageInputStream;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

// The keys the repairs write under are hidden strings, all blank.
class RepairMechanismsTest {

    /**
     * Wraps the mechanism in a Problem with the given source and context and returns repair()'s
     * success flag.
     */
    private static <S, C> boolean repair(S source, C context, com.ixleza.validation.ReparationMechanism<S, C> m) {
        return new Problem<S, C>(source, "Damaged", "", null, context, m).repair();
    }

    @Test
    void repairsSetTheirValuesAndReloadTheDocument() throws Exception {
        PdfDictionary dict = new PdfDictionary();
        assertTrue(repair(null, new ImageRepairContext(), new SetIntRepair(null, dict, 42)));
        assertEquals(42, ((PdfNumber) dict.get("")).getIValue());
        // The second repair writes under the same key as the first, so 42 is replaced by 7.
        assertTrue(repair(null, new ImageRepairContext(), new ReparationTask(null, dict, 7)));
        assertEquals(7, ((PdfNumber) dict.get("")).getIValue());

        AtomicReference<String> result = new AtomicReference<>();
        assertTrue(repair(dict, new RepairContext(), new CopyValueRepair(new AtomicReference<>("DeviceRGB"), result)));
        assertEquals("DeviceRGB", ((PdfString) dict.get("")).getValue());
        assertEquals("DeviceRGB", result.get());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument d = new PDDocument()) {
            d.addPage(new PDPage());
            // Saved uncompressed, giving a plain single-page file for the stream-based repair to
            // read.
            d.save(out, CompressParameters.NO_COMPRESSION);
        }
        ImageInputStream in = new ByteArrayImageInputStream(out.toByteArray());
        PdfDocument[] results = new PdfDocument[1];
        RepairOptions options = new RepairOptions();
        assertTrue(repair(null, new ImageRepairContext(),
                new ImageRepairMechanism(results, null, null, options, new ImageInputStream[] { in })));
        // The rebuilt document arrives in slot 0 of results and holds the very options object
        // passed in.
        assertSame(options, results[0].getRepairOptions());
        assertNotNull(results[0].getCatalog());
    }
}
