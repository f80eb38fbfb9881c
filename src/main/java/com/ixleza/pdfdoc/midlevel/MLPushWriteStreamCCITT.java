/*
 * Encodes a bilevel image as CCITT Group 4, one row at a time. Pushed bytes are gathered into a
 * packed row, turned into black/white flags and coded against the previous row with pass, vertical
 * and horizontal modes. The finished bytes go to the next filter at once. Codes enter a bit
 * accumulator most significant bit first. onBegin must run before any push because it sizes the
 * buffers from the width, and onEnd writes the end of block and pads the last byte.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Codes rows of 1-bit pixels (0 black, 1 white, unless black is 1; each row padded to a byte) as CCITT Group 4
 * (T.6), ending with EOFB, and passes the code on as each row is done.
 */
@AtalaInternal
public class MLPushWriteStreamCCITT extends PushFilter {
    private static final String[] WHITE_TERMINATING = { "00110101", "000111", "0111", "1000", "1011", "1100", "1110",
            "1111", "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101", "101010", "101011",
            "0100111", "0001100", "0001000", "0010111", "0000011", "0000100", "0101000", "0101011", "0010011",
            "0100100", "0011000", "00000010", "00000011", "00011010", "00011011", "00010010", "00010011", "00010100",
            "00010101", "00010110", "00010111", "00101000", "00101001", "00101010", "00101011", "00101100",
            "00101101", "00000100", "00000101", "00001010", "00001011", "01010010", "01010011", "01010100",
            "01010101", "00100100", "00100101", "01011000", "01011001", "01011010", "01011011", "01001010",
            "01001011", "00110010", "00110011", "00110100" };
    private static final String[] WHITE_MAKEUP = { "11011", "10010", "010111", "0110111", "00110110", "00110111",
            "01100100", "01100101", "01101000", "01100111", "011001100", "011001101", "011010010", "011010011",
            "011010100", "011010101", "011010110", "011010111", "011011000", "011011001", "011011010", "011011011",
            "010011000", "010011001", "010011010", "011000", "010011011" };
    private static final String[] BLACK_TERMINATING = { "0000110111", "010", "11", "10", "011", "0011", "0010",
            "00011", "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
            "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111",
            "00000101000", "00000010111", "00000011000", "000011001010", "000011001011", "000011001100",
            "000011001101", "000001101000", "000001101001", "000001101010", "000001101011", "000011010010",
            "000011010011", "000011010100", "000011010101", "000011010110", "000011010111", "000001101100",
            "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110",
            "000001010111", "000001100100", "000001100101", "000001010010", "000001010011", "000000100100",
            "000000110111", "000000111000", "000000100111", "000000101000", "000001011000", "000001011001",
            "000000101011", "000000101100", "000001011010", "000001100110", "000001100111" };
    private static final String[] BLACK_MAKEUP = { "0000001111", "000011001000", "000011001001", "000001011011",
            "000000110011", "000000110100", "000000110101", "0000001101100", "0000001101101", "0000001001010",
            "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
            "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100",
            "0000001010101", "0000001011010", "0000001011011", "0000001100100", "0000001100101" };
    // makeup codes of 1792 to 2560, the same for both colours
    private static final String[] EXTENDED_MAKEUP = { "00000001000", "00000001100", "00000001101", "000000010010",
            "000000010011", "000000010100", "000000010101", "000000010110", "000000010111", "000000011100",
            "000000011101", "000000011110", "000000011111" };
    // vertical modes for b1 - a1 = -3 .. 3
    private static final String[] VERTICAL = { "0000011", "000011", "011", "1", "010", "000010", "0000010" };
    private static final String PASS = "0001";
    private static final String HORIZONTAL = "001";
    private static final String EOL = "000000000001";

    private int width;
    private int height;
    private boolean blackIs1;
    /**
     * One packed input row; filled counts its bytes, so a row may arrive across several pushes.
     */
    private byte[] row;
    private int filled;
    /**
     * Flags per pixel, true for black. reference holds the row coded last and starts all white, as
     * Group 4 assumes for the first row.
     */
    private boolean[] reference;
    private boolean[] coding;
    private ByteArrayOutputStream code;
    /**
     * Bits that do not yet form a whole byte; bitCount says how many are valid, from 0 to 7
     * between calls.
     */
    private int bits;
    private int bitCount;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setBlackIs1(boolean blackIs1) {
        this.blackIs1 = blackIs1;
    }

    @Override
    protected void onBegin() {
        // A width of 10 needs (10 + 7) / 8 = 2 bytes; the last 6 bits of the row are padding and
        // are never read.
        row = new byte[(width + 7) / 8];
        filled = 0;
        reference = new boolean[width];
        coding = new boolean[width];
        code = new ByteArrayOutputStream();
        bits = 0;
        bitCount = 0;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException {
        int written = 0;
        for (int i = 0; i < length; i++) {
            row[filled++] = buffer[offset + i];
            if (filled == row.length) {
                filled = 0;
                for (int x = 0; x < width; x++) {
                    // A 0 bit is black unless blackIs1 is set, in which case a 1 bit is black. x
                    // >> 3 picks the byte and 0x80 >> (x & 7) picks the bit, most significant
                    // first.
                    coding[x] = ((row[x >> 3] & (0x80 >> (x & 7))) == 0) != blackIs1;
                }
                codeRow();
                // The row just coded becomes the reference for the next row; the old reference
                // array is reused and fully overwritten by the next row.
                boolean[] t = reference;
                reference = coding;
                coding = t;
                written += flush();
            }
        }
        return written;
    }

    @Override
    protected long onEnd() {
        // Two EOL codes form the EOFB that closes a Group 4 stream.
        put(EOL);
        put(EOL);
        if (bitCount > 0) {
            // Adds 8 − bitCount zero bits to complete the last byte: with 3 bits pending,
            // substring(2) gives five zeros.
            put("0000000".substring(bitCount - 1));
        }
        try {
            return flush();
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    @Override
    protected boolean onReset() {
        return true;
    }

    private int flush() throws IOException {
        if (code.size() == 0) {
            return 0;
        }
        byte[] b = code.toByteArray();
        code.reset();
        // Returns what the next filter reports for the bytes; onPush adds these up across the rows
        // finished in one push.
        return getNext().push(b);
    }

    // first position at or after start whose pixel is not of the given colour (true = black)
    private int next(boolean[] line, int start, boolean color) {
        // A negative start is read as 0, and the result is width when the rest of the row is all
        // of that colour.
        int x = Math.max(start, 0);
        while (x < width && line[x] == color) {
            x++;
        }
        return x;
    }

    private boolean colorAt(boolean[] line, int x) {
        // Positions outside the row read as white, so the pixel left of 0 counts as white and b1
        // may equal width.
        return x >= 0 && x < width && line[x];
    }

    private void codeRow() {
        // a0 starts just before the row with white as its colour, so the first run is measured
        // from position 0.
        int a0 = -1;
        boolean color = false;
        while (a0 < width) {
            int a1 = next(coding, a0 + 1, color);
            int b1 = changeAfter(a0, color);
            int b2 = next(reference, b1, colorAt(reference, b1));
            // Pass mode: the reference run ends before a1, so a0 moves to b2 and keeps its colour.
            if (b2 < a1) {
                put(PASS);
                a0 = b2;
            }
            else if (Math.abs(b1 - a1) <= 3) {
                // Vertical mode: a1 lies within 3 of b1. With b1 = 4 and a1 = 5 the index is 2. a0
                // moves to a1 and the colour flips.
                put(VERTICAL[b1 - a1 + 3]);
                a0 = a1;
                color = !color;
            }
            else {
                // Horizontal mode: a1 to a2 is the run of the other colour. After both runs a0
                // sits on a pixel of the current colour again, so the colour does not change.
                int a2 = next(coding, a1, !color);
                put(HORIZONTAL);
                putRun(a1 - Math.max(a0, 0), color);
                putRun(a2 - a1, !color);
                a0 = a2;
            }
        }
    }

    // the first changing element on the reference line after a0 whose colour is the opposite of the given one
    private int changeAfter(int a0, boolean color) {
        int b1 = a0 + 1;
        // Stops at a pixel of the opposite colour that differs from its left neighbour, with the
        // pixel left of 0 counting as white, or stops at width.
        while (b1 < width && !(reference[b1] != color && colorAt(reference, b1 - 1) != reference[b1])) {
            b1++;
        }
        return b1;
    }

    private void putRun(int run, boolean black) {
        String[] makeup = black ? BLACK_MAKEUP : WHITE_MAKEUP;
        // Any remainder up to 2623 fits one makeup code of at most 2560 plus a terminating code of
        // at most 63, so longer runs first emit 2560 as many times as needed.
        while (run >= 2624) {
            put(EXTENDED_MAKEUP[12]);
            run -= 2560;
        }
        if (run >= 1792) {
            // For runs from 1792 to 2623: 1800 / 64 = 28 gives index 0, and 1800 % 64 = 8 is left
            // for the terminating code.
            put(EXTENDED_MAKEUP[run / 64 - 28]);
            run %= 64;
        }
        else if (run >= 64) {
            // For runs from 64 to 1791: 140 / 64 − 1 = 1 picks the second makeup code, and 140 %
            // 64 = 12 remains.
            put(makeup[run / 64 - 1]);
            run %= 64;
        }
        put((black ? BLACK_TERMINATING : WHITE_TERMINATING)[run]);
    }

    private void put(String codeBits) {
        for (int i = 0; i < codeBits.length(); i++) {
            bits = (bits << 1) | (codeBits.charAt(i) - '0');
            if (++bitCount == 8) {
                code.write(bits);
                bits = 0;
                bitCount = 0;
            }
        }
    }
}
