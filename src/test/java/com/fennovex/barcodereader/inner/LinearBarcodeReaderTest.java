/*
 * Tests two row decoders of a linear barcode reader on arrays of element widths. It covers
 * DigitPatternReader's decodeRow writing into a pair of RowSinks, its readRow scanning a padded
 * row and its check-digit text handling, and ShortCodeReader, which yields nothing on either path.
 */
package com.fennovex.barcodereader.inner;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class LinearBarcodeReaderTest {

    // start, one digit pair and end, every choice of wide elements tied: all digits come out ambiguous
    private static final int[] SYMBOL = {
            10, 10, 10, 10, 20, 20, 20, 20, 20, 20, 10, 10, 10, 10,
            20, 20, 20, 20, 20, 20, 10, 10, 10, 10,
            20, 20, 20, 20, 20, 20, 10, 10, 10, 10, 30, 10, 10};

    /**
     * Puts a width of 200 before and after the symbol, so the 37-width SYMBOL becomes a 39-width
     * row with the symbol starting at index 1.
     */
    private static int[] row(int[] symbol) {
        int[] pm = new int[symbol.length + 2];
        pm[0] = 200;
        System.arraycopy(symbol, 0, pm, 1, symbol.length);
        pm[pm.length - 1] = 200;
        return pm;
    }

    @Test
    void digitPatternRowOfTiedWidthsGivesAmbiguousDigits() {
        DigitPatternReader reader = new DigitPatternReader(false, 1f);
        RowSink left = new RowSink(0, 1, 14, 200, true);
        RowSink right = new RowSink(0, 25, 13, 560, false);
        reader.decodeRow(SYMBOL.length, SYMBOL, left, right);
        // The left sink must hold exactly one list of six 0xFFFF entries, the right sink an equal
        // list, and neither may hold text.
        assertEquals(Collections.singletonList(Collections.nCopies(6, 0xFFFF)), left.getValues());
        assertEquals(left.getValues(), right.getValues());
        assertTrue(left.getTexts().isEmpty());
        // the hidden code table resolves no start digit, so scanning the row records no pattern
        assertTrue(reader.readRow(0, 1, row(SYMBOL)).isEmpty());
    }

    @Test
    void digitPatternRowOutOfRangeOrCutShortEmitsNothing() {
        DigitPatternReader reader = new DigitPatternReader(false, 1f);
        RowSink left = new RowSink(0, 1, 14, 0, true);
        int[] wide = SYMBOL.clone();
        // Stretching the first width from 10 to 100 puts the symbol out of range; the next call
        // instead drops the last two widths.
        wide[0] = 100;
        reader.decodeRow(wide.length, wide, left, left);
        reader.decodeRow(SYMBOL.length - 2, SYMBOL, left, left);
        // Both calls share one sink, so an empty result shows that neither call added a value.
        assertTrue(left.getValues().isEmpty());
    }

    @Test
    void digitPatternTextChecksTheCheckDigit() {
        assertEquals("0123", new DigitPatternReader(false, 1f).encodeText("\0\1\2\3"));
        DigitPatternReader checked = new DigitPatternReader(true, 1f);
        // With checking on, an eighth digit of 0 is accepted after 1234567 and a 1 is refused with
        // null; the data length counts only the seven digits before it.
        assertEquals("12345670", checked.encodeText("\1\2\3\4\5\6\7\0"));
        assertNull(checked.encodeText("\1\2\3\4\5\6\7\1"));
        assertEquals(7, checked.getDataLength("12345670"));
        // 37 widths, the length of SYMBOL, give a count of 2, and one width fewer gives -1.
        assertEquals(2, checked.getSymbolCount(37));
        assertEquals(-1, checked.getSymbolCount(36));
    }

    @Test
    void shortCodeTableIsHiddenSoNoRowYieldsAValue() {
        ShortCodeReader reader = new ShortCodeReader(1f);
        int[] symbol = {10, 20, 10, 10, 20, 10, 20};
        RowSink sink = new RowSink(0, 0, 7, 0, true);
        reader.decodeRow(7, symbol, sink, sink);
        assertTrue(sink.getValues().isEmpty());
        ArrayList<RowSink> found = reader.readRow(0, 1, row(symbol));
        // The padded row goes into the failure message, so a stray match shows the widths it came
        // from.
        assertTrue(found.isEmpty(), Arrays.toString(row(symbol)));
    }
}
