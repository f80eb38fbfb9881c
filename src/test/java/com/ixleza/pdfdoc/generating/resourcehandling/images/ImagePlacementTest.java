/*
 * Checks that an image registered in the document-wide resources is drawn through a content page
 * renderer. The image is added to GlobalResources, which returns its name, and the renderer's
 * drawing surface places it by that name. The test then reads both the content stream written and
 * the image dictionary built for the resource. Placing a name that was never registered must throw
 * PdfException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.content;
import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.renderer;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.StreamFilter;
import java.util.List;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;

class ImagePlacementTest {

    @Test
    void imagesArePlacedAtTheirSizeUnderALocalNameWithTheirImageDictionary() throws Exception {
        // A stored stream with no backing output stream, since llAquire yields null; the test
        // writes no image data and checks only placement and the dictionary.
        StoredStream data = new StoredStream() {
            public boolean canCloseStream() {
                return true;
            }

            protected ImageOutputStream llAquire() {
                return null;
            }

            protected void llRelease(ImageOutputStream stream) {
            }
        };
        // Width 4, height 2, 3 channels of 8 bits each, Flate-compressed RGB; the width and codec
        // reappear in the dictionary asserted below.
        PdfImageInformation info = new PdfImageInformation(4, 2, 3, 8, new PdfImageCompression(PdfImageCodec.FLATE),
                new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_RGB));
        GlobalResources resources = new GlobalResources();
        String name = resources.getImages().add(new PdfImageResource(info, new PdfCompressedImageStreamProvider(data, null)));
        ContentPageRenderer r = renderer(resources);
        // With a null size the image takes its own 4 by 2 size: the matrix 4 0 0 2 5 6 maps the
        // unit square there, and the following matrix undoes it (1/4 = 0.25, 1/2 = 0.5, -5/4 =
        // -1.25, -6/2 = -3) so later drawing keeps the earlier coordinates.
        r.getDrawingSurface().placeImage(name, null, new PdfPoint(5, 6));
        // the local image names' prefix is a blank literal: the first image is named "1"
        assertEquals("4 0 0 2 5 6 cm\n/1 Do\n0.25 0 0 0.5 -1.25 -3 cm\n", content(r));
        ImageDictionary dictionary = resources.getImages().get(name).getImageHolder().getImageDictionary();
        assertEquals(4, dictionary.getWidth());
        assertEquals(List.of(StreamFilter.FLATE_DECODE), dictionary.getFilter());
        assertEquals(OutputColorspace.DEVICE_RGB, dictionary.getColorSpace());
        // A name that was never added is refused with PdfException instead of being written.
        assertThrows(PdfException.class, () -> r.getDrawingSurface().placeImage("none", null, new PdfPoint(0, 0)));
    }
}
