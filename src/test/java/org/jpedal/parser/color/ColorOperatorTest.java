/*
 * Calls ColorOperator.applyColor to set the fill or stroke colour space from a name and checks
 * which ColorSpace2 ends up in the graphics state and what colour it gives. The name is either a
 * device space or a resource looked up in an ObjectCache. The first argument picks stroke when
 * true and fill when false, and a stroke change leaves the fill space as it was.
 */
package org.jpedal.parser.color;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import org.jpedal.color.ColorSpace2;
import org.jpedal.color.DeviceColorSpace;
import org.jpedal.color.IccColorSpace;
import org.jpedal.color.SeparationColorSpace;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ObjectCache;
import org.junit.jupiter.api.Test;

class ColorOperatorTest {

    private final ObjectReader reader = new ObjectReader("f");
    private final PageInfo pages = new PageInfo(1);

    @Test
    void setsFillOrStrokeSpaceFromResources() {
        ObjectCache cache = new ObjectCache();
        // The dictionary under CS0 in cache table 2 is built by applyColor into a
        // SeparationColorSpace.
        FormDictionary separation = new FormDictionary("5 0 R");
        separation.setValue(2087749783, 1247168582);
        cache.put(2, "CS0", separation);
        PdfGraphicsState gs = new PdfGraphicsState();

        ColorOperator.applyColor(false, "CS0", gs, cache, reader, true, 0, pages, false);
        assertInstanceOf(SeparationColorSpace.class, gs.fillColorSpace);
        // A full tint of 1 in this separation gives black.
        gs.fillColorSpace.setColor(new float[]{1}, 1);
        assertEquals(Color.BLACK, gs.fillColorSpace.getColor());

        ColorOperator.applyColor(true, "DeviceRGB", gs, cache, reader, true, 0, pages, false);
        assertInstanceOf(DeviceColorSpace.class, gs.strokeColorSpace);
        assertInstanceOf(SeparationColorSpace.class, gs.fillColorSpace);
    }

    @Test
    void deviceGrayAndCmykByNameConvertAsSuch() {
        PdfGraphicsState gs = new PdfGraphicsState();
        // Gray 0.5 gives 128,128,128, since 0.5 times 255 is 127.5 and rounds up.
        ColorOperator.applyColor(false, "DeviceGray", gs, new ObjectCache(), reader, true, 0, pages, false);
        gs.fillColorSpace.setColor(new float[]{0.5f}, 1);
        assertEquals(new Color(128, 128, 128), gs.fillColorSpace.getColor());

        // the CMYK space loads its profile from a system property whose name is a hidden string
        assertThrows(IllegalArgumentException.class,
                () -> ColorOperator.applyColor(false, "DeviceCMYK", gs, new ObjectCache(), reader, true, 0, pages, false));
        // With sharedSpace set by hand, the CMYK space gets past its profile load, and CMYK
        // 0,1,1,0 gives red. The finally block resets this static field so other tests see it as
        // before.
        IccColorSpace.sharedSpace = java.awt.color.ColorSpace.getInstance(java.awt.color.ColorSpace.CS_sRGB);
        try {
            ColorOperator.applyColor(false, "DeviceCMYK", gs, new ObjectCache(), reader, true, 0, pages, false);
            gs.fillColorSpace.setColor(new float[]{0, 1, 1, 0}, 4);
            assertEquals(Color.RED, gs.fillColorSpace.getColor());
        } finally {
            IccColorSpace.sharedSpace = null;
        }
    }

    @Test
    void cachedSpaceIsReusedAndReset() {
        ObjectCache cache = new ObjectCache();
        // CS1 points at reference "6 0 R", and table 3 already holds a colour space under that
        // reference, so applyColor takes that object instead of building a new one.
        cache.put(2, "CS1", new FormDictionary("6 0 R"));
        ColorSpace2 cached = new DeviceColorSpace();
        cached.setColor(new float[]{0, 1, 0}, 3);
        cache.put(3, "6 0 R", cached);
        PdfGraphicsState gs = new PdfGraphicsState();

        ColorOperator.applyColor(false, "CS1", gs, cache, reader, true, 0, pages, false);
        assertSame(cached, gs.fillColorSpace);
        // A reused space is reset: the green set before comes back as black.
        assertEquals(Color.BLACK, cached.getColor());
    }
}
