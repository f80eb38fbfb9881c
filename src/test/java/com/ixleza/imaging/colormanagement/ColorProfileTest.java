/*
 * Checks ColorProfile and ColorTransformFactory. The built-in sRGB profile and a profile built
 * from the JDK's gray ICC data report their colour space and profile class. A transform from sRGB
 * to gray turns a white 2x2 BGR image into an 8bpp grayscale image that stays near white.
 * ImagingProduct's static methods are mocked around these calls.
 */
package com.ixleza.imaging.colormanagement;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.imaging.colormanagement.support.ProfileClass;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.color.ICC_Profile;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class ColorProfileTest {

    @Test
    void profilesReportTheirSpaceAndTransformsConvert() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            ColorProfile srgb = ColorProfile.fromSrgb();
            assertEquals(ColorSpace.RGB, srgb.getProfileInfo().getColorSpace());
            assertEquals(ProfileClass.DISPLAY, srgb.getProfileInfo().getProfileClass());

            ColorProfile gray = new ColorProfile(ICC_Profile.getInstance(java.awt.color.ColorSpace.CS_GRAY).getData());
            assertEquals(ColorSpace.GRAY, gray.getProfileInfo().getColorSpace());
            assertEquals("GRAY", gray.getProfileInfo().getColorSpace().toColorSpaceString());

            AtalaImage image = new AtalaImage(2, 2, PixelFormat.PIXEL_24BPP_BGR, new Color(255, 255, 255));
            AtalaImage result = ColorTransformFactory.getInstance().make(srgb, gray).convertColorSpace(image, PixelFormat.PIXEL_8BPP_GRAYSCALE);
            assertEquals(PixelFormat.PIXEL_8BPP_GRAYSCALE, result.getPixelFormat());
            PixelAccessor accessor = result.getPixelMemory().acquirePixelAccessor();
            // With one byte per gray pixel, index 1 of scanline 1 is pixel (1,1). The bound is
            // above 240 rather than exactly 255, which leaves room for rounding in the profile
            // conversion.
            assertTrue((accessor.getReadOnlyScanline(1)[1] & 255) > 240);
            accessor.dispose();
        }
    }
}
