/*
 * Checks how the per-content-stream image manager turns a registered image resource into an image
 * dictionary. Each case adds a PdfImageResource to GlobalResources, asks the local manager for the
 * mid-level object under the returned name, and inspects color space, size, filters and masks.
 * Streams come from a temp-file provider, and the registered images are disposed after each test.
 * Cases cover device gray, RGB and CMYK, an indexed palette, a DCT soft mask, CCITT hard masks and
 * an unknown name.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceContext;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.PdfStringUtil;
import com.ixleza.pdfdoc.midlevel.StreamFilter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PdfLocalImageManagerTest {

    final GlobalResources resources = new GlobalResources();
    /**
     * JUnit builds a fresh test instance per test method, so this manager and the resources above
     * start empty in each test.
     */
    final PdfLocalImageManager local = new PdfLocalImageManager(new ResourceContext<>(new HashMap<>()));
    final StoredStreamProvider streams = new TempFileStreamProvider();

    @AfterEach
    void disposeImages() {
        // Disposal goes through the global resources, which hold every image that dictionary()
        // added.
        for (String name : resources.getImages().getNames()) {
            resources.getImages().get(name).dispose();
        }
    }

    /**
     * Registers the image globally and has the local manager build its dictionary; the name
     * returned by add is the only link between the two.
     */
    ImageDictionary dictionary(PdfImageInformation info, PdfCompressedImageStreamProvider provider) {
        String name = resources.getImages().add(new PdfImageResource(info, provider));
        return local.makeMLPdfObjectForGlobalResource(name, resources).getImageDictionary();
    }

    PdfImageInformation info(int channels, int bits, PdfImageCodec codec, PdfImageColorSpaceInfo space) {
        // Size is fixed at 40 by 30, and the compression is set afterwards because the constructor
        // is given null.
        PdfImageInformation info = new PdfImageInformation(40, 30, channels, bits, null, space);
        info.setCompression(new PdfImageCompression(codec));
        return info;
    }

    @Test
    void describesGrayRgbCmykAndPalettedImages() {
        PdfImageColorSpace[] spaces = {PdfImageColorSpace.COLOR_GRAY, PdfImageColorSpace.COLOR_RGB, PdfImageColorSpace.COLOR_CMYK};
        OutputColorspace[] expected = {OutputColorspace.DEVICE_GRAY, OutputColorspace.DEVICE_RGB, OutputColorspace.DEVICE_CMYK};
        // Index i pairs each input space with the output space it must map to, and the channel
        // count is taken from the space info so the two agree.
        for (int i = 0; i < spaces.length; i++) {
            PdfImageColorSpaceInfo space = new PdfImageColorSpaceInfo(spaces[i]);
            ImageDictionary d = dictionary(info(space.getChannels(), 8, PdfImageCodec.FLATE, space),
                    new PdfCompressedImageStreamProvider(streams.makeStream(), null));
            assertEquals(expected[i], d.getColorSpace());
            assertEquals(40, d.getWidth());
            assertEquals(30, d.getHeight());
            assertEquals(8, d.getBitsPerComponent());
            assertEquals(List.of(StreamFilter.FLATE_DECODE), d.getFilter());
            assertNull(d.getMask());
        }

        // Two palette entries, red then blue.
        List<PdfColor> palette = Arrays.asList(PdfColorFactory.fromRgb(1, 0, 0), PdfColorFactory.fromRgb(0, 0, 1));
        // One 4-bit channel indexes the palette, and codec NONE must give an empty filter list.
        ImageDictionary d = dictionary(info(1, 4, PdfImageCodec.NONE,
                new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED_PALETTE, null, palette)),
                new PdfCompressedImageStreamProvider(streams.makeStream(), null));
        assertTrue(d.getFilter().isEmpty());
        List<Object> indexed = d.getColorSpaceArray();
        // The indexed color space array holds the INDEXED tag, the RGB base and the highest index,
        // which is 1 for two entries, followed by the lookup string.
        assertEquals(List.of(OutputColorspace.INDEXED, OutputColorspace.DEVICE_RGB, 1), indexed.subList(0, 3));
        // Each entry becomes three bytes: red is 255,0,0 and blue is 0,0,255, and 255 as a signed
        // Java byte is -1.
        assertArrayEquals(new byte[]{-1, 0, 0, 0, 0, -1}, ((PdfStringUtil) indexed.get(3)).getData());
    }

    @Test
    void givesASoftMaskOrACcittHardMask() {
        PdfImageColorSpaceInfo rgb = new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_RGB);
        // With true as the third argument, the second stream comes back as an 8-bit gray soft mask
        // carrying the same DCT filter as the image.
        ImageDictionary d = dictionary(info(3, 8, PdfImageCodec.DCT, rgb),
                new PdfCompressedImageStreamProvider(streams.makeStream(), streams.makeStream(), true));
        ImageDictionary soft = d.getSMask();
        assertEquals(List.of(StreamFilter.DCT_DECODE), d.getFilter());
        assertEquals(OutputColorspace.DEVICE_GRAY, soft.getColorSpace());
        assertEquals(8, soft.getBitsPerComponent());
        assertEquals(List.of(StreamFilter.DCT_DECODE), soft.getFilter());

        PdfImageColorSpaceInfo gray = new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_GRAY);
        // A 1-bit gray CCITT Group 4 image with a second stream and no flag: the second stream
        // becomes a 1-bit hard mask under Mask instead of a soft mask.
        d = dictionary(info(1, 1, PdfImageCodec.CCITT_GROUP_4, gray),
                new PdfCompressedImageStreamProvider(streams.makeStream(), streams.makeStream()));
        assertEquals(List.of(StreamFilter.CCITT_FAX_DECODE), d.getFilter());
        assertEquals(1, d.getMask().getBitsPerComponent());
        assertEquals(List.of(StreamFilter.CCITT_FAX_DECODE), d.getMask().getFilter());
        // The CCITT parameters go in with a palette of white then black; their keys are hidden strings.
        assertEquals(OutputColorspace.INDEXED, d.getColorSpaceArray().get(0));
        assertFalse(d.getExtraEntries().isEmpty());
    }

    @Test
    void aCcittHardMaskOfAFlateImageGetsItsCcittParameters() {
        PdfImageColorSpaceInfo rgb = new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_RGB);
        // Even when the image itself is Flate, its hard mask is CCITT-filtered and has decode
        // parameters in its extra entries.
        ImageDictionary mask = dictionary(info(3, 8, PdfImageCodec.FLATE, rgb),
                new PdfCompressedImageStreamProvider(streams.makeStream(), streams.makeStream())).getMask();
        assertEquals(List.of(StreamFilter.CCITT_FAX_DECODE), mask.getFilter());
        assertFalse(mask.getExtraEntries().isEmpty());
    }

    @Test
    void refusesAnUnknownImage() {
        // No image was added in this test, so the name is unknown and the manager throws
        // PdfException.
        assertThrows(com.ixleza.pdfdoc.PdfException.class, () -> local.makeMLPdfObjectForGlobalResource("Im9", resources));
    }
}
