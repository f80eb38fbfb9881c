/*
 * Unit tests for low-level PDF token readers. They cover boolean values after a key, byte helpers
 * for line ends, whitespace, delimiters and array end markers, and hex data decoded with or
 * without a filter. They also cover the scan that collects object offsets from a small file,
 * including one whose reads start failing partway.
 */
package org.jpedal.io.types;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.DeflaterOutputStream;
import org.jpedal.io.RandomAccessReader;
import org.jpedal.io.StreamDecoder;
import org.jpedal.objects.raw.FormDictionary;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReaderTokensTest {

    /**
     * ISO-8859-1 turns each char below 256 into exactly one byte, so the byte offsets in the tests
     * equal string positions.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    @Test
    void booleanTokens() {
        FormDictionary dict = new FormDictionary("1 0 R");
        // In "/ true/Next" the space is skipped and 5 comes back, the index of the last letter of
        // true. The value is stored in the dictionary under key 7.
        assertEquals(5, BooleanTokenParser.parseBooleanToken(dict, 0, b("/ true/Next"), 7));
        assertEquals(Boolean.TRUE, dict.getValue(7));
        // A newline before the word is skipped just like a space.
        BooleanTokenParser.parseBooleanToken(dict, 0, b("/\nfalse>>"), 8);
        assertEquals(Boolean.FALSE, dict.getValue(8));
        // Any word other than true or false is rejected with a runtime exception.
        assertThrows(RuntimeException.class, () -> BooleanTokenParser.parseBooleanToken(dict, 0, b("/ maybe "), 9));
    }

    @Test
    void byteStreamTokens() {
        // In "abc\r\n\t def" the result 7 is the index of d: the line break and the next line's
        // leading tab and space are all passed over.
        assertEquals(7, ByteStreamUtils.skipToNextLine(b("abc\r\n\t def"), 0));
        // " \n\rx" gives 3, the index of x; "abc/d" gives 3, the index of the slash.
        assertEquals(3, ByteStreamUtils.skipWhitespace(b(" \n\rx"), 0));
        assertEquals(3, ByteStreamUtils.skipToDelimiter(0, b("abc/d")));
        // True for numbers closed by ]; false when >> ends the data first or a name appears
        // inside.
        assertTrue(ByteStreamUtils.checkEndMarker(20, b("[1 2]"), 0));
        assertFalse(ByteStreamUtils.checkEndMarker(20, b("[1 2>>"), 0));
        assertFalse(ByteStreamUtils.checkEndMarker(20, b("[1 /A]"), 0));
    }

    @Test
    void hexDataWithLineBreakThroughFilter() throws Exception {
        // Line breaks inside the hex are skipped, even after every pair.
        assertEquals("Hello", new String(ByteStreamUtils.decodeHex(b("48656C\n6C6F"), null, "k")));
        assertEquals("Hello", new String(ByteStreamUtils.decodeHex(b("48\n65\n6C\n6C\n6F\n"), null, "k")));

        // The text is deflated and written as upper-case hex, so decodeHex has to turn the hex
        // into bytes and then run them through the Flate decoder.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(zip)) {
            out.write(b("Hello"));
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : zip.toByteArray())
            hex.append(String.format("%02X", x));
        byte[] data = ByteStreamUtils.decodeHex(b(hex.toString()), new StreamDecoder("FlateDecode"), "k");
        assertEquals("Hello", new String(data));
    }

    /**
     * The object and trailer markers are hidden (blank), so every line is taken as an object header: the offsets
     * of "n 0 obj" lines are read, the trailer reference is never reached, and a line with a space that does not
     * start with a number stops the read.
     */
    @Test
    void xrefOffsetsFromSmallFile(@TempDir Path dir) throws Exception {
        String head = "%PDF-1.4\n";
        // The dictionaries are split so that no line except the object headers holds a space, and
        // the scan passes over them.
        String obj1 = "1 0 obj\n<</Type/Catalog/Pages\n2\n0\nR>>\nendobj\n";
        String obj2 = "2 0 obj\n<</Type/Pages/Kids[]/Count\n0>>\nendobj\n";
        File pdf = dir.resolve("t.pdf").toFile();
        Files.write(pdf.toPath(), b(head + obj1 + obj2 + "%%EOF\n"));
        XrefTable table = new XrefTable();
        try (RandomAccessReader reader = new RandomAccessReader(pdf)) {
            assertEquals("", XrefReader.readStartXref(reader, table));
        }
        // head is 9 bytes, so object 1 starts at 9. obj1 is 45 bytes, so object 2 starts at 54.
        assertEquals(head.length(), table.getOffset(1));
        assertEquals(head.length() + obj1.length(), table.getOffset(2));

        // Here the trailer's dictionary line, <</Size 3/Root 1 0 R>>, is such a line, and reading
        // it as a number throws.
        Files.write(pdf.toPath(), b(head + obj1 + "trailer\n<</Size 3/Root 1 0 R>>\n"));
        try (RandomAccessReader reader = new RandomAccessReader(pdf)) {
            assertThrows(NumberFormatException.class, () -> XrefReader.readStartXref(reader, new XrefTable()));
        }
    }

    /** a read error ends the scan with the offsets read so far */
    @Test
    void xrefReadErrorEndsTheScan(@TempDir Path dir) throws Exception {
        File pdf = dir.resolve("t.pdf").toFile();
        // The header is 9 bytes and "1 0 obj\n" is 8, 17 in total.
        Files.write(pdf.toPath(), b("%PDF-1.4\n1 0 obj\n2 0 obj\n"));
        XrefTable table = new XrefTable();
        try (RandomAccessReader reader = new RandomAccessReader(pdf) {
            // 17 single-byte reads cover the header and the first object line; the next call to
            // read() throws.
            int left = 17;

            @Override
            public int read() throws IOException {
                if (left-- <= 0)
                    throw new IOException("disk");
                return super.read();
            }
        }) {
            // The timeout guards against the scan looping on the failing read instead of ending.
            assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(10), () -> XrefReader.readStartXref(reader, table)));
        }
        // Object 1 is recorded at 9, while object 2's line is never read, so its offset stays -1.
        assertEquals(9, table.getOffset(1));
        assertEquals(-1, table.getOffset(2));
    }
}
