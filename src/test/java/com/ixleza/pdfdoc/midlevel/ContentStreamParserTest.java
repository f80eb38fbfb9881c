/*
 * Drives ContentStreamParser over short content strings held in memory and checks what it leaves
 * on its operand stack. Each test builds a parser through the helper, calls run, then pops or
 * indexes the stack, so the last token parsed is the first one popped. run returns false both when
 * it reaches the end of input and when it stops at a keyword.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ContentStreamParserTest {

    /**
     * The first constructor argument is null. ISO-8859-1 turns each char of the test text into
     * exactly one byte.
     */
    static ContentStreamParser parser(String content) {
        return new ContentStreamParser(null, new ByteArrayImageInputStream(content.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    void runsNumbersNamesStringsArraysAndDictionariesOntoTheStack() {
        // Nine operands result. The comment is skipped, and #6D in the name is a hex escape. In
        // the literal string, \101 is an octal escape and a backslash before the newline joins the
        // lines, giving a(b)Ac. The spaced hex string still reads as two bytes.
        ContentStreamParser p = parser("% a comment\n12 -3.5 /Na#6De (a\\(b\\)\\101\\\nc) <48 69> [1 /A [2]]\n"
                + "<< /K (v) /N 5 /R 7 0 R >> false null");
        assertFalse(p.run());
        assertEquals(9, p.depth());
        assertEquals(PdfObjectType.NULL, p.pop().getType());
        assertFalse(((PdfBoolean) p.pop()).getValue());
        // The dictionary's R value "7 0 R" comes back as one indirect reference, not three
        // separate operands.
        PdfDictionary dict = (PdfDictionary) p.popAs(PdfObjectType.DICTIONARY);
        assertEquals("v", ((PdfString) dict.get("K")).getValue());
        assertEquals(5, ((PdfNumber) dict.get("N")).getIValue());
        assertEquals(7, ((PdfIndirectObject) dict.get("R")).getId());
        // The nested [2] stays a single element, so the outer array has three: 1, /A and the inner
        // array.
        PdfArray array = (PdfArray) p.pop();
        assertEquals(3, array.length());
        assertEquals(PdfObjectType.ARRAY, array.get(2).getType());
        // Hex and literal strings both come back as PdfString; only their type, BINARY_DATA or
        // STRING, tells them apart.
        assertEquals("Hi", ((PdfString) p.popAs(PdfObjectType.BINARY_DATA)).getValue());
        assertEquals("a(b)Ac", ((PdfString) p.popAs(PdfObjectType.STRING)).getValue());
        assertEquals("Name", ((PdfString) p.popAs(PdfObjectType.NAME)).getValue());
        assertEquals(-3.5, ((PdfNumber) p.pop()).getDValue());
        // 12 was pushed first, so it is popped last and the stack is then empty.
        assertTrue(((PdfNumber) p.pop()).isInteger());
    }

    @Test
    void stopsAtUnknownKeywordsAndTheHiddenTrueKeyword() {
        // run stops at re with its two operands on the stack and never reaches the trailing 3.
        ContentStreamParser p = parser("1 2 re 3");
        assertFalse(p.run());
        assertEquals(2, p.depth());
        // "true" is compared with a blank hidden string and is looked up as a procedure that does not exist
        p = parser("1 true 2");
        assertFalse(p.run());
        assertEquals(1, p.depth());
    }

    @Test
    void stackErrorsAreReported() {
        ContentStreamParser p = parser("1 2");
        p.run();
        // exch swaps the top two entries, so index(0), the top, now holds 1.
        p.exch();
        assertEquals(1, ((PdfNumber) p.index(0)).getIValue());
        assertThrows(PdfException.class, () -> p.popAs(PdfObjectType.NAME));
        // index counts down from the top and is valid from 0 to depth - 1, so 2 is out of range on
        // a two-entry stack.
        assertThrows(PdfParseException.class, () -> p.index(2));
        assertThrows(PdfParseException.class, () -> p.popThroughMark(MarkType.ARRAY));
        // An unmatched closing bracket and a dictionary with a key but no value both fail while
        // running.
        assertThrows(PdfParseException.class, () -> parser("1 ]").run());
        assertThrows(PdfParseException.class, () -> parser("<< /K >>").run());
        // Both pops still succeed, so the failed popAs above left the two entries in place; only a
        // third pop underflows.
        p.pop();
        p.pop();
        assertThrows(PdfParseException.class, p::pop);
    }

    @Test
    void escapedParenthesesAndBackslashesKeepARawLineBreakInTheString() {
        // As content this reads (a\(b\) \\\b, a newline, c). The escaped parentheses lose their
        // backslash, \\ gives one backslash, \b gives a backspace, and the bare newline is kept as
        // it is.
        ContentStreamParser p = parser("(a\\(b\\) \\\\\\b\nc)");
        assertFalse(p.run());
        assertEquals("a(b) \\\b\nc", ((PdfString) p.popAs(PdfObjectType.STRING)).getValue());
    }
}
