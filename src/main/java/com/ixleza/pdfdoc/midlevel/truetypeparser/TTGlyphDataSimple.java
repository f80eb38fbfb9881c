/*
 * Decodes a simple glyph's outline after the shared glyph header: contour end points, instruction
 * bytes, then one flag per point with repeats expanded, then x deltas and y deltas turned into
 * absolute coordinates. The point count is the last end point plus one, and it is zero when
 * numberOfContours is zero. Any read that comes up short makes finish return false.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A glyph drawn by its own contours: end points, instructions, point flags and coordinates.
 */
@AtalaInternal
public class TTGlyphDataSimple extends TTGlyphData {
    private static final int X_SHORT = 0x02, Y_SHORT = 0x04, REPEAT = 0x08, X_SAME = 0x10, Y_SAME = 0x20;

    public char[] endPtsOfContours;
    public byte[] instructions;
    public byte[] flags;
    public short[] xCoordinates;
    public short[] yCoordinates;

    @Override
    protected boolean finish(ImageInputStream istr) throws IOException {
        endPtsOfContours = new char[numberOfContours];
        char[] c = new char[1];
        for (int i = 0; i < endPtsOfContours.length; i++) {
            if (!TrueTypeFieldReader.read(istr, c)) return false;
            endPtsOfContours[i] = c[0];
        }
        if (!TrueTypeFieldReader.read(istr, c)) return false;
        instructions = new byte[c[0]];
        // An empty instruction array passes even if read returns -1.
        if (istr.read(instructions) != instructions.length && instructions.length > 0) return false;
        int points = numberOfContours == 0 ? 0 : endPtsOfContours[numberOfContours - 1] + 1;
        flags = new byte[points];
        for (int i = 0; i < points; i++) {
            int flag = istr.read();
            if (flag < 0) return false;
            flags[i] = (byte) flag;
            if ((flag & REPEAT) != 0) {
                int repeat = istr.read();
                if (repeat < 0) return false;
                // A REPEAT flag is followed by a count of further copies, and copies past the last
                // point are dropped. The outer loop's i++ then steps past the last copy, so flag
                // 0x09 with count 2 fills three entries.
                for (int r = 0; r < repeat && i + 1 < points; r++) flags[++i] = (byte) flag;
            }
        }
        xCoordinates = new short[points];
        yCoordinates = new short[points];
        return readCoordinates(istr, xCoordinates, X_SHORT, X_SAME) && readCoordinates(istr, yCoordinates, Y_SHORT, Y_SAME);
    }

    // coordinates are stored as deltas: a byte with its sign in the "same" bit, a repeat of the last value, or a word
    private boolean readCoordinates(ImageInputStream istr, short[] values, int shortBit, int sameBit) throws IOException {
        short[] s = new short[1];
        int value = 0;
        for (int i = 0; i < values.length; i++) {
            int flag = flags[i];
            if ((flag & shortBit) != 0) {
                int delta = istr.read();
                if (delta < 0) return false;
                // Short deltas are unsigned bytes whose sign comes from the same bit: set adds,
                // clear subtracts. With neither bit a signed word is added, and with only the same
                // bit the previous value repeats. For example, +10 followed by byte 3 with the bit
                // clear gives 10, 7.
                value += (flag & sameBit) != 0 ? delta : -delta;
            } else if ((flag & sameBit) == 0) {
                if (!TrueTypeFieldReader.read(istr, s)) return false;
                value += s[0];
            }
            values[i] = (short) value;
        }
        return true;
    }
}
