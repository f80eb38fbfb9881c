package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;

import java.io.File;
import java.lang.reflect.Field;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import org.junit.jupiter.api.Test;

class TrueTypeFontParserTest {

    private static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    private static TableDirectory table(TrueTypeFontParser parser, String tag) {
        for (TableDirectory d : parser.getTableDirectories())
            if (d.tagString.equals(tag)) return d;
        return null;
    }

    private static <T> T read(ImageInputStream in, TableDirectory dir, Class<T> type) throws Exception {
        in.seek(dir.offset);
        return type.cast(type.getMethod("fromStream", ImageInputStream.class).invoke(null, in));
    }

    // The name strings' encodings and the table tags are hidden strings: parse stops at the first name record
    // with an IllegalArgumentException, after the offset table and table directory are read.
    private static TrueTypeFontParser parse(ImageInputStream in) throws Exception {
        TrueTypeFontParser parser = new TrueTypeFontParser();
        assertThrows(IllegalArgumentException.class, () -> parser.parse(in));
        return parser;
    }

    private static TrueTypeFont font(ImageInputStream in, TrueTypeFontParser parser) throws Exception {
        TrueTypeFont font = mock(TrueTypeFont.class, CALLS_REAL_METHODS);
        FontHeader head = read(in, table(parser, "head"), FontHeader.class);
        HheaTable hhea = read(in, table(parser, "hhea"), HheaTable.class);
        MaximumProfile maxp = read(in, table(parser, "maxp"), MaximumProfile.class);
        set(font, "head", head);
        set(font, "cmap", read(in, table(parser, "cmap"), CmapTable.class));
        set(font, "os2", read(in, table(parser, "OS/2"), Os2Table.class));
        set(font, "hmtx", new HmtxTable(in, table(parser, "hmtx"), hhea.numberOfHMetrics, maxp.numGlyphs));
        return font;
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field f = TrueTypeFont.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Test
    void readsDirectoryMetricsGlyphIdsAndWidthsOfDejaVuSans() throws Exception {
        try (ImageInputStream in = new FileImageInputStream(new File(DEJAVU + "DejaVuSans.ttf"))) {
            TrueTypeFontParser parser = parse(in);
            assertEquals(1, parser.getOffsetTable().majorVersion);
            assertEquals(parser.getOffsetTable().tableCount, parser.getTableDirectories().size());
            assertTrue(parser.getNameDirectory().isNameEntry());
            assertEquals(26, parser.getNameTableHeader().nrCount);
            assertThrows(IllegalArgumentException.class, () -> parser.getHorizontalMetrics(in));
            assertThrows(IllegalArgumentException.class, () -> new TrueTypeFont(in));

            TrueTypeFont font = font(in, parser);
            // glyph ids as the JDK's font engine gives them for this file
            assertEquals(36, font.mapToGlyphId('A'));
            assertEquals(68, font.mapToGlyphId('a'));
            assertEquals(134, font.mapToGlyphId('\u00c4'));
            assertEquals(0, font.mapToGlyphId('\u0001'));
            assertEquals(1401, font.charWidth('A'));
            assertEquals(1401 * 1000.0 / 2048, font.pdfFontSpaceCharWidth('A'), 1e-9);

            MaximumProfile maxp = read(in, table(parser, "maxp"), MaximumProfile.class);
            TTGlyphLocations loca = TTGlyphLocations.fromStream(in, table(parser, "loca"), maxp.numGlyphs, false);
            assertEquals(6254, loca.size());
            assertNull(TTGlyphData.getGlyphDataStream(in, table(parser, "glyf"), loca, 3));
        }
    }

    @Test
    void lastCharacterOfTheOs2RangeKeepsItsGlyph() throws Exception {
        try (ImageInputStream in = new FileImageInputStream(new File(DEJAVU + "DejaVuSans-ExtraLight.ttf"))) {
            TrueTypeFontParser parser = parse(in);
            TrueTypeFont font = font(in, parser);
            assertEquals(0xfffd, font.getOs2().usLastCharIndex);
            assertEquals(1988, font.mapToGlyphId('\ufffd'));
            assertEquals(0, font.mapToGlyphId('\ufffe'));
        }
    }

    @Test
    void glyphHeadersStopAtTheirHiddenFieldNamesAndBodiesParse() throws Exception {
        try (ImageInputStream in = new FileImageInputStream(new File(DEJAVU + "DejaVuSans.ttf"))) {
            TrueTypeFontParser parser = parse(in);
            FontHeader head = read(in, table(parser, "head"), FontHeader.class);
            MaximumProfile maxp = read(in, table(parser, "maxp"), MaximumProfile.class);
            TTGlyphLocations loca = TTGlyphLocations.fromStream(in, table(parser, "loca"), maxp.numGlyphs, head.indexToLocFormat == 0);
            TableDirectory glyf = table(parser, "glyf");

            assertThrows(IllegalArgumentException.class, () -> TTGlyphData.fromStream(36, TTGlyphData.getGlyphDataStream(in, glyf, loca, 36)));

            ImageInputStream a = TTGlyphData.getGlyphDataStream(in, glyf, loca, 36);
            TTGlyphDataSimple simple = new TTGlyphDataSimple();
            simple.numberOfContours = a.readShort();
            simple.xMin = a.readShort();
            simple.yMin = a.readShort();
            simple.xMax = a.readShort();
            simple.yMax = a.readShort();
            assertTrue(simple.finish(a));
            assertEquals(2, simple.numberOfContours);
            assertEquals(simple.endPtsOfContours[1] + 1, simple.xCoordinates.length);
            for (int i = 0; i < simple.xCoordinates.length; i++) {
                assertTrue(simple.xCoordinates[i] >= simple.xMin && simple.xCoordinates[i] <= simple.xMax);
                assertTrue(simple.yCoordinates[i] >= simple.yMin && simple.yCoordinates[i] <= simple.yMax);
            }
            assertTrue(a.length() - a.getStreamPosition() < 4);

            ImageInputStream aUmlaut = TTGlyphData.getGlyphDataStream(in, glyf, loca, 134);
            assertTrue(aUmlaut.readShort() < 0);
            aUmlaut.skipBytes(8);
            TTGlyphDataComposite composite = new TTGlyphDataComposite();
            assertTrue(composite.finish(aUmlaut));
            assertEquals(36, composite.components.get(0));
            assertEquals(2, composite.components.size());
        }
    }
}
