/*
 * Reads a TrueType 'cmap' table from the stream's current position and keeps one format 4 subtable
 * as parallel segment arrays, which mapToGlyphID then searches. fromStream ranks the encoding
 * records, checks the format of each better-ranked one, and reads the best format 4 subtable. If
 * none qualifies, the arrays stay empty and every lookup gives 0. A null result means the data
 * ended early.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'cmap' table: maps characters to glyph ids through its Unicode (or symbol) format 4 subtable.
 */
@AtalaInternal
public class CmapTable {
    public char version;
    public char numTables;
    private char[] endCodes = new char[0];
    private char[] startCodes = new char[0];
    private short[] idDeltas = new short[0];
    private char[] idRangeOffsets = new char[0];
    private char[] glyphIds = new char[0];

    public static CmapTable fromStream(ImageInputStream stream) throws IOException {
        long start = stream.getStreamPosition();
        CmapTable cmap = new CmapTable();
        if (!TrueTypeFieldReader.readType(stream, cmap, "version", "numTables")) return null;
        char[] c = new char[1];
        int[] i4 = new int[1];
        // A chosen value of -1 means no subtable yet. Because chosenRank starts at 0, records of
        // rank 0 are never chosen.
        long chosen = -1;
        int chosenRank = 0;
        for (int i = 0; i < cmap.numTables; i++) {
            if (!TrueTypeFieldReader.read(stream, c)) return null;
            int platform = c[0];
            if (!TrueTypeFieldReader.read(stream, c)) return null;
            int encoding = c[0];
            if (!TrueTypeFieldReader.read(stream, i4)) return null;
            // Windows Unicode first, then Unicode, then Windows symbol
            int rank = platform == 3 && encoding == 1 ? 3 : platform == 0 ? 2 : platform == 3 && encoding == 0 ? 1 : 0;
            // The rank must be strictly greater, so among equal ranks the earlier record wins.
            if (rank > chosenRank) {
                // The subtable offset is an unsigned 32-bit value counted from the table start;
                // the mask keeps large offsets positive.
                long offset = start + (i4[0] & 0xFFFFFFFFL);
                // The format is peeked at and the old position restored, so the next encoding
                // record is read from the right place.
                long back = stream.getStreamPosition();
                stream.seek(offset);
                boolean format4 = TrueTypeFieldReader.read(stream, c) && c[0] == 4;
                stream.seek(back);
                if (format4) {
                    chosen = offset;
                    chosenRank = rank;
                }
            }
        }
        if (chosen >= 0 && !cmap.readFormat4(stream, chosen)) return null;
        return cmap;
    }

    private boolean readFormat4(ImageInputStream stream, long offset) throws IOException {
        // The length field sits at 2 and segCountX2 at 6. The end codes begin at 14, after the
        // three search fields.
        stream.seek(offset + 2);
        char[] c = new char[1];
        if (!TrueTypeFieldReader.read(stream, c)) return false;
        int length = c[0];
        stream.seek(offset + 6);
        if (!TrueTypeFieldReader.read(stream, c)) return false;
        // The stored value is twice the segment count: 8 gives 4 segments.
        int segCount = c[0] / 2;
        stream.seek(offset + 14);
        endCodes = new char[segCount];
        startCodes = new char[segCount];
        idDeltas = new short[segCount];
        idRangeOffsets = new char[segCount];
        if (!readChars(stream, endCodes)) return false;
        // These two bytes are the reserved pad between the end codes and the start codes.
        stream.skipBytes(2);
        if (!readChars(stream, startCodes)) return false;
        short[] s = new short[1];
        for (int i = 0; i < segCount; i++) {
            if (!TrueTypeFieldReader.read(stream, s)) return false;
            idDeltas[i] = s[0];
        }
        if (!readChars(stream, idRangeOffsets)) return false;
        // After the 16 header and pad bytes and the four arrays of 2 * segCount bytes each, the
        // rest holds glyph ids. Length 100 with 4 segments gives (100 - 16 - 32) / 2 = 26 entries;
        // a negative count becomes 0.
        glyphIds = new char[Math.max(0, (length - 16 - 8 * segCount) / 2)];
        return readChars(stream, glyphIds);
    }

    private static boolean readChars(ImageInputStream stream, char[] values) throws IOException {
        char[] c = new char[1];
        for (int i = 0; i < values.length; i++) {
            if (!TrueTypeFieldReader.read(stream, c)) return false;
            values[i] = c[0];
        }
        return true;
    }

    /**
     * Gets the glyph id of a character.
     * @return the glyph id, or 0 (the missing glyph) for an unmapped character
     */
    public int mapToGlyphID(char unicode) {
        // The first segment whose end code is at least the character decides the result. If the
        // character lies below that segment's start, it is unmapped.
        for (int seg = 0; seg < endCodes.length; seg++) {
            if (unicode > endCodes[seg]) continue;
            if (unicode < startCodes[seg]) return 0;
            // The delta is added modulo 65536: character 0x41 with delta -29 gives glyph 36.
            if (idRangeOffsets[seg] == 0) return (unicode + idDeltas[seg]) & 0xFFFF;
            // the range offset counts from its own slot in idRangeOffsets to the glyph id array
            int index = idRangeOffsets[seg] / 2 + (unicode - startCodes[seg]) - (endCodes.length - seg);
            // With 4 segments, seg 1, offset 8 and the character at start + 2, the index is 4 + 2
            // - 3 = 3. An index out of range, or a 0 stored there, gives the missing glyph.
            if (index < 0 || index >= glyphIds.length || glyphIds[index] == 0) return 0;
            return (glyphIds[index] + idDeltas[seg]) & 0xFFFF;
        }
        return 0;
    }
}
