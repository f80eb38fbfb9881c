/*
 * Checks how OcrDocument assembles text across pages, and checks its document-information
 * accessors, which read and write entries of a metadata map under the DOCUMENT_INFO key. Glyphs
 * that share a baseline form one line. A document whose metadata has been cleared throws
 * OcrException from these accessors, and the generic resource loader's paths are checked too.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.ocr.fonts.FontStyle;
import java.awt.Rectangle;
import java.util.EnumSet;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;

class OcrDocumentTest {

    /**
     * Bounds start 10 above the baseline, are 12 high and are 10 wide per character, so for
     * example "Total" at x 0 spans 0 to 50.
     */
    private static OcrGlyph glyph(String text, int x, int baseline) {
        BasicOcrGlyphAccessor accessor = new BasicOcrGlyphAccessor(text, "DejaVu Sans", EnumSet.noneOf(FontStyle.class), 10f);
        accessor.setBounds(new Rectangle(x, baseline - 10, 10 * text.length(), 12));
        accessor.setBaseline(baseline);
        return new OcrGlyph(accessor);
    }

    @Test
    void documentGivesThePagesTextAndItsInformation() throws Exception {
        OcrDocument document = new OcrDocument();
        assertEquals("", document.getTextString(false));
        OcrPage first = new OcrPage();
        first.getGlyphs().add(glyph("Total", 0, 20));
        first.getGlyphs().add(glyph("42", 70, 20));
        first.getGlyphs().add(glyph("done", 0, 40));
        OcrPage second = new OcrPage();
        second.getGlyphs().add(glyph("A", 0, 20));
        second.getGlyphs().add(glyph("B", 10, 20));
        document.getPages().add(first);
        document.getPages().add(second);
        String nl = System.lineSeparator();
        // Baseline 20 gives one line and baseline 40 the next. "Total" ends at 50 and "42" starts
        // at 70, and that gap becomes a space, or a tab when true is passed. "A" ends at 10 where
        // "B" begins, so the two join with nothing between them. Every line, including each page's
        // last, ends with the platform line separator.
        assertEquals("Total 42" + nl + "done" + nl + "AB" + nl, document.getTextString(false));
        assertEquals("Total\t42" + nl + "done" + nl + "AB" + nl, document.getTextString(true));

        assertNotNull(document.getCreationDate());
        assertFalse(document.getCreationDate().isAfterNow());
        document.setTitle("Invoice");
        document.setAuthor("Scanner");
        assertEquals("Invoice", document.getTitle());
        assertEquals("Scanner", document.getAuthor());
        // Setting the title to null removes the TITLE entry from the info map rather than storing
        // a null value.
        document.setTitle(null);
        assertNull(document.getTitle());
        assertFalse(document.getMetadata().get(OcrDocumentMetadataKey.DOCUMENT_INFO).containsKey(OcrDocumentInfoKey.TITLE));
        DateTime when = new DateTime(2020, 1, 2, 3, 4);
        document.setCreationDate(when);
        assertEquals(when, document.getCreationDate());
    }

    @Test
    void documentWithoutItsInformationRefusesToReadOrWriteIt() throws Exception {
        OcrDocument document = new OcrDocument();
        // Clearing the metadata removes the DOCUMENT_INFO entry, so both getters and setters
        // throw.
        document.getMetadata().clear();
        assertThrows(OcrException.class, document::getTitle);
        assertThrows(OcrException.class, () -> document.setSubject("x"));
    }

    @Test
    void genericLoaderGivesItsResourcePath() {
        // the resource folder name is a hidden string and comes out blank
        assertEquals("", GenericOcrResourceLoader.getOcrResources());
        assertEquals(java.util.Collections.singletonList(""), GenericOcrResourceLoader.getBaseResourcePaths());
    }
}
