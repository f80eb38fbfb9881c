/*
 * Checks the font path of the OCR layer. BasicFontMapper maps generic and installed family names
 * to font families. BasicFontBuilder finds a font file for a family, size and style set, and
 * caches the resulting Font. A glyph accessor combines the two to produce its own font. The
 * expected file and family names are those of the font families installed on the test machine.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;
import java.io.File;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class OcrFontTest {

    @Test
    void mapperMapsInstalledNamesAndGenericFamilies() {
        BasicFontMapper mapper = new BasicFontMapper();
        assertEquals("DejaVu Serif", mapper.mapToFontFamily(GenericFontFamilies.SERIF).getName());
        assertEquals("DejaVu Sans Mono", mapper.mapToFontFamily(GenericFontFamilies.MONOSPACE).getName());
        assertEquals("DejaVu Sans", mapper.mapToFontFamily(GenericFontFamilies.SANS_SERIF).getName());
        // Lookup ignores case, and a second lookup returns the very same FontFamily object.
        FontFamily family = mapper.mapToFontFamily("dejavu serif");
        assertEquals("DejaVu Serif", family.getName());
        assertSame(family, mapper.mapToFontFamily("dejavu serif"));
        assertEquals("DejaVu Sans", mapper.mapToFontName("DejaVu Sans"));
        // an unknown name maps to a hidden (blank) name, which is no installed family either
        assertEquals("", mapper.mapToFontName("No Such Family"));
        // A name with no installed family is refused by mapToFontFamily with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> mapper.mapToFontFamily("No Such Family"));
        EnumSet<FontStyle> bold = EnumSet.of(FontStyle.BOLD);
        // Here remapStyle returns the requested bold style unchanged for a family that has a bold
        // face.
        assertEquals(bold, mapper.remapStyle(family, bold));
    }

    @Test
    void builderBuildsAFontFromTheFileTheFinderFindsAndCachesIt() throws Exception {
        BasicFontBuilder builder = new BasicFontBuilder();
        FontFamily serif = new FontFamily(GenericFontFamilies.SERIF);
        // Bold and italic together select the family's bold-italic file.
        Font font = builder.buildFont(serif, 12f, EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC));
        assertEquals("DejaVuSerif-BoldItalic.ttf", new File(font.getFileName()).getName());
        // The same family, size and styles return the cached Font. Size 0 is raised to 1. The two
        // distinct requests leave two cached fonts until clear empties the cache.
        assertSame(font, builder.buildFont(serif, 12f, EnumSet.of(FontStyle.BOLD, FontStyle.ITALIC)));
        assertEquals(1f, builder.buildFont(serif, 0f, EnumSet.noneOf(FontStyle.class)).getSize());
        assertEquals(2, builder.getFonts().length);
        builder.clear();
        assertEquals(0, builder.getFonts().length);
        // no italic file exists for the Sans Light family
        assertThrows(OcrException.class,
                () -> builder.buildFont(new FontFamily("DejaVu Sans Light"), 10f, EnumSet.of(FontStyle.ITALIC)));
    }

    @Test
    void glyphGivesItsFontThroughMapperAndBuilder() throws Exception {
        BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor('x', "DejaVu Sans Mono", EnumSet.of(FontStyle.BOLD), 9f);
        // getFont maps the glyph's family name and asks the builder for the file matching its
        // styles; the glyph's size of 9 carries through unchanged at 300 dpi.
        Font font = glyph.getFont(new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH), new BasicFontMapper(), new BasicFontBuilder());
        assertEquals("DejaVuSansMono-Bold.ttf", new File(font.getFileName()).getName());
        assertEquals(9f, font.getSize());
        // A call with both resolution and mapper null is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> glyph.getFont(null, null, new BasicFontBuilder()));
    }
}
