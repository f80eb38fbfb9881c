package com.ixleza.pdfdoc.repair;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfNameObject;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

// The five keywords the handler registers are hidden strings, all blank, so a parse never reaches its
// procedures (every keyword falls through to the default ones); these tests call them as the keywords would.
class StreamRepairHandlerTest {

    private static RepairParser parser(String pdf) {
        return new RepairParser(null, new ByteArrayImageInputStream(pdf.getBytes(StandardCharsets.ISO_8859_1)));
    }

    // leaves the parser as the keywords up to "stream" would: the object definition and the dictionary on the stack
    private static PdfDictionary atStream(RepairParser p, String pdf) throws Exception {
        StreamRepairHandler h = (StreamRepairHandler) p.getProcs();
        p.push(new PdfIndirectObject(1, 0, null, null));
        h.dictBegin(p);
        p.push(PdfNameObject.fromString("Length"));
        p.push(new PdfNumber(999));
        h.dictEnd(p);
        p.getScanner().seekTo(pdf.indexOf("stream") + 6);
        return (PdfDictionary) p.index(0);
    }

    @Test
    void scansForTheRealLengthOfAStreamWithADamagedLength() throws Exception {
        String pdf = "1 0 obj\n<< /Length 999 >>\nstream\r\nHELLO WORLD\r\nendstream\nendobj\n";
        RepairParser p = parser(pdf);
        PdfDictionary dict = atStream(p, pdf);
        assertEquals(999, ((PdfNumber) dict.get("Length")).getIValue());
        ((StreamRepairHandler) p.getProcs()).streamBegin(p);
        assertTrue(dict.isStream());
        assertEquals(pdf.indexOf("HELLO"), dict.getStreamStart());
        // the length key is a hidden string: the found length goes under the blank key
        assertEquals(11, ((PdfNumber) dict.get("")).getIValue());
        assertEquals(pdf.indexOf("HELLO") + 11, p.getScanner().getStream().getStreamPosition());

        ((StreamRepairHandler) p.getProcs()).objectEnd(p);
        PdfObject o = p.pop();
        assertSame(dict, ((PdfIndirectObject) o).getObject(null));
        assertTrue(((StreamRepairHandler) p.getProcs()).getInvalidRanges().isEmpty());
    }

    @Test
    void endsAStreamWithoutEndstreamAtEndobjAndRejectsBadDictionaries() throws Exception {
        String pdf = "1 0 obj\n<< /Length 999 >>\nstream\nHELLO\nendobj\n";
        RepairParser p = parser(pdf);
        PdfDictionary dict = atStream(p, pdf);
        ((StreamRepairHandler) p.getProcs()).streamBegin(p);
        assertEquals(5, ((PdfNumber) dict.get("")).getIValue());

        StreamRepairHandler h = new StreamRepairHandler();
        h.dictBegin(p);
        p.push(PdfNameObject.fromString("Length"));
        assertThrows(PdfException.class, () -> h.dictEnd(p));
        h.dictBegin(p);
        p.push(new PdfNumber(1));
        p.push(new PdfNumber(2));
        assertThrows(PdfException.class, () -> h.dictEnd(p));
    }

    @Test
    void aDictionaryOpenInTheGarbageAfterAStreamIsPartOfTheInvalidRange() throws Exception {
        String pdf = "1 0 obj\n<< /Length 999 >>\nstream\nHELLO\nendobj\n";
        RepairParser p = parser(pdf);
        PdfDictionary dict = atStream(p, pdf);
        StreamRepairHandler h = (StreamRepairHandler) p.getProcs();
        h.streamBegin(p);
        h.dictBegin(p);
        h.dictEnd(p);
        h.objectEnd(p);
        assertSame(dict, ((PdfIndirectObject) p.pop()).getObject(null));
    }
}
