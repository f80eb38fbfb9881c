/*
 * Feeds the JDK's built-in sRGB ICC profile to IccProfileParser. It checks that the header fields
 * are still read even though parse reports failure, and that a cut-short profile leaves no header.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import javax.imageio.stream.MemoryCacheImageInputStream;
import org.junit.jupiter.api.Test;

class IccProfileParserTest {

    /**
     * Wraps the bytes in a memory-cached image input stream, which is the input parse takes.
     */
    private static boolean parse(IccProfileParser parser, byte[] data) throws Exception {
        return parser.parse(new MemoryCacheImageInputStream(new ByteArrayInputStream(data)));
    }

    @Test
    void readsTheSrgbHeaderAndRejectsATruncatedProfile() throws Exception {
        byte[] srgb = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        IccProfileParser parser = new IccProfileParser();
        // the known device classes and the magic are hidden strings: validation stops at the device class
        assertFalse(parse(parser, srgb));
        IccHeader header = parser.getHeader();
        assertEquals(srgb.length, header.profileSize);
        assertEquals("mntr", header.deviceClass);
        assertEquals("RGB ", header.colorSpace);
        assertEquals("acsp", header.magic);
        assertEquals(0, header.renderingIntent);

        // 127 bytes is one short of the 128-byte ICC header, so nothing is parsed, and the header
        // kept from the previous call on this parser is cleared.
        assertFalse(parse(parser, Arrays.copyOf(srgb, 127)));
        assertNull(parser.getHeader());
    }
}
