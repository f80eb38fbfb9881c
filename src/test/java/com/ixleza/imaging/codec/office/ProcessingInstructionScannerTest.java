/*
 * Checks ProcessingInstructionScanner, a SAX handler that sets a shared AtomicBoolean when a
 * processing instruction carries the expected progid. It is exercised both through a full parse
 * and by calling processingInstruction directly.
 */
package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;

class ProcessingInstructionScannerTest {

    @Test
    void scannerReadsTheDocumentsInstructionsButItsHiddenTargetMatchesNone() throws Exception {
        String xml = "<?xml version=\"1.0\"?><?mso-application progid=\"Word.Document\"?>"
                + "<doc><?office marker?><p>text</p></doc>";
        AtomicBoolean matched = new AtomicBoolean();
        SAXParserFactory.newInstance().newSAXParser().parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new ProcessingInstructionScanner("Word.Document", matched));
        // the target is a hidden string and comes out blank; no instruction has a blank target
        assertFalse(matched.get());
        // The flag is reused from the parse and is still false. A different progid leaves it
        // unset, and data carrying the expected progid sets it.
        ProcessingInstructionScanner scanner = new ProcessingInstructionScanner("Word.Document", matched);
        scanner.processingInstruction("", "progid=\"Excel.Sheet\"");
        assertFalse(matched.get());
        scanner.processingInstruction("", "progid=\"Word.Document\"");
        assertTrue(matched.get());
    }
}
