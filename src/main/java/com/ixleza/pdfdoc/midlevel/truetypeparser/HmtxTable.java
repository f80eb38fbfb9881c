package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The 'hmtx' table: advance width and left side bearing per glyph; glyphs past the
 * full metrics carry only a left side bearing and share the last advance width.
 */
@AtalaInternal
public class HmtxTable {

    public static class HorizontalMetric {
        public char advanceWidth;
        public short leftSideBearing;
    }

    public HorizontalMetric[] hMetrics;
    public short[] leftSideBearings;

    public HmtxTable(ImageInputStream stream, TableDirectory hmtx, int numberOfHMetrics, int numGlyphs) throws IOException {
        stream.seek(hmtx.offset & 0xFFFFFFFFL);
        hMetrics = new HorizontalMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            hMetrics[i] = new HorizontalMetric();
            if (!TrueTypeFieldReader.readType(stream, hMetrics[i], "advanceWidth", "leftSideBearing")) {
                throw new IOException("hmtx: end of data at metric " + i);
            }
        }
        leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        short[] value = new short[1];
        for (int i = 0; i < leftSideBearings.length; i++) {
            if (!TrueTypeFieldReader.read(stream, value)) throw new IOException("hmtx: end of data at bearing " + i);
            leftSideBearings[i] = value[0];
        }
    }
}
