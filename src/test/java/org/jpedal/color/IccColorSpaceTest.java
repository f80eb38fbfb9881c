/*
 * Checks IccColorSpace once a shared ColorSpace is in place. It covers setting CMYK components,
 * parsing them from strings, and converting CMYK bytes to RGB.
 */
package org.jpedal.color;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.color.ColorSpace;
import org.junit.jupiter.api.Test;

class IccColorSpaceTest {

    /** The profile's system property name is hidden (blank): loading the shared profile stops there. */
    @Test
    void hiddenPropertyNameStopsProfileLoadThenSharedSpaceServes() {
        assertThrows(IllegalArgumentException.class, IccColorSpace::new);

        // Assigns the static field directly; it stays set for any later test in the same JVM.
        IccColorSpace.sharedSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);
        IccColorSpace cmyk = new IccColorSpace();
        assertEquals(1498837125, cmyk.getID());
        cmyk.setColor(new float[]{0, 1, 1, 0}, 4);
        assertEquals(Color.RED, cmyk.getColor());
        cmyk.setFromStrings(new String[]{"0", "0", "0", "1"}, 4);
        assertEquals(Color.BLACK, cmyk.getColor());

        // The 8 bytes hold two CMYK pixels: no ink gives white (255, 255, 255), and full cyan plus
        // full yellow gives green (0, 255, 0).
        byte[] rgb = cmyk.toRgbBytes(new byte[]{0, 0, 0, 0, (byte) 255, 0, (byte) 255, 0}, 1, 2, false);
        assertArrayEquals(new byte[]{(byte) 255, (byte) 255, (byte) 255, 0, (byte) 255, 0}, rgb);
    }
}
