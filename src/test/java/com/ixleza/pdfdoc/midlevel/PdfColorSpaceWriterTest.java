/*
 * Writes colour-space objects with writeObjectEarly and compares the raw text. Each test runs
 * inside a static mock of ImagingProduct. The profile helper builds ICC profiles from the JDK's
 * built-in ones and can overwrite the header's colour-space field. The palette has two entries,
 * red and blue, whose bytes the indexed tests expect in the components of the chosen profile.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.color.ICC_Profile;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class PdfColorSpaceWriterTest {

    /**
     * The expected text shows the written object as 1 0 obj and an object it refers to as 2 0 obj.
     */
    private static String write(PdfWritable object) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeObjectEarly(object);
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Bytes 16 to 19 of an ICC header hold the data colour-space signature. Overwriting them makes
     * a gray profile claim another space while keeping its data.
     */
    private static ColorProfile profile(int space, String signature) {
        byte[] bytes = ICC_Profile.getInstance(space).getData();
        if (signature != null)
            System.arraycopy(signature.getBytes(StandardCharsets.ISO_8859_1), 0, bytes, 16, 4);
        return new ColorProfile(bytes);
    }

    private static Palette palette() {
        Palette palette = new Palette(2);
        palette.setEntry(0, new Color(255, 0, 0));
        palette.setEntry(1, new Color(0, 0, 255));
        return palette;
    }

    // the colour-space names, the profile's entry keys and the writer's line break are hidden strings: blank names,
    // and lines run together with their indentation
    @Test
    void iccProfileStreamWritesItsProfileAsAReferencedStream() throws Exception {
        // mockStatic replaces ImagingProduct's static methods only until the try block closes the
        // mock.
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            ColorProfile srgb = profile(java.awt.color.ColorSpace.CS_sRGB, null);
            String pdf = write(new PdfIccProfileStream(null, srgb, ColorSpaceObject.DEVICE_RGB, 3));
            assertTrue(pdf.startsWith("\n1 0 obj\n / 2 0 R\nendobj\n"), pdf);
            // both entry keys are blank, so the alternate takes the component count's place
            assertTrue(pdf.contains("2 0 obj\n << / /DeviceRGB /Length " + srgb.getProfileBytes().length + " >>\nstream\n"), pdf);
            assertTrue(pdf.contains(new String(srgb.getProfileBytes(), StandardCharsets.ISO_8859_1) + "\nendstream"));
        }
    }

    @Test
    void indexedColorSpaceWritesItsPaletteInTheComponentsOfItsProfile() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            PdfIndexedColorSpace rgb = new PdfIndexedColorSpace(null, palette());
            // Without a profile the palette is written as RGB, FF0000 for red then 0000FF for
            // blue. The 1 is the highest index of the two entries.
            assertEquals("\n1 0 obj\n /    /    1    <FF00000000FF>\nendobj\n", write(rgb));

            PdfIndexedColorSpace gray = new PdfIndexedColorSpace(null, palette());
            gray.setIccProfile(new PdfIccProfileStream(null, profile(java.awt.color.ColorSpace.CS_GRAY, null), ColorSpaceObject.DEVICE_GRAY, 1));
            String pdf = write(gray);
            // With a gray profile each entry is one byte. Both are 55 hex (85), which is the mean
            // of 255, 0 and 0.
            assertTrue(pdf.contains(" /    2 0 R    1    <5555>"), pdf);
            assertTrue(pdf.contains("2 0 obj"), pdf);

            PdfIndexedColorSpace cmyk = new PdfIndexedColorSpace(null, palette());
            cmyk.setIccProfile(new PdfIccProfileStream(null, profile(java.awt.color.ColorSpace.CS_GRAY, "CMYK"), ColorSpaceObject.DEVICE_CMYK, 4));
            // A profile claiming CMYK gives four bytes per entry: red is 00 FF FF 00 and blue is
            // FF FF 00 00. That matches C = 255 - R, M = 255 - G, Y = 255 - B with K at zero.
            assertTrue(write(cmyk).contains(" 1    <00FFFF00FFFF0000>"), write(cmyk));
        }
    }
}
