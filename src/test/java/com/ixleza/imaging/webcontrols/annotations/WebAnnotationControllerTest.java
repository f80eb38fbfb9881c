/*
 * Renders a text annotation and a rubber stamp to images with WebAnnotationController and samples
 * pixels to check size, outline, fill, text ink and transparent corners. count tallies the fully
 * opaque pixels of one exact colour. A third test shows that a zero-height annotation gets a 64×64
 * image.
 */
package com.ixleza.imaging.webcontrols.annotations;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.RubberStampData;
import com.ixleza.annotate.TextData;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class WebAnnotationControllerTest {

    /**
     * Only pixels with alpha 255 and an exact RGB match count, so anti-aliased edges of the
     * lettering are left out.
     */
    private static int count(BufferedImage bi, int rgb) {
        int n = 0;
        for (int y = 0; y < bi.getHeight(); y++)
            for (int x = 0; x < bi.getWidth(); x++)
                if ((bi.getRGB(x, y) & 0xffffff) == rgb && bi.getRGB(x, y) >>> 24 == 255)
                    n++;
        return n;
    }

    @Test
    void textAnnotationImageHoldsItsInkWithinItsBounds() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // The bounds sit at (200, 150) and are 120×40. The text colour is (200, 0, 0), the
            // fill is yellow and the outline is blue with a width of 3.
            TextData text = new TextData(new Rectangle2D.Double(200, 150, 120, 40), "Approved",
                    new AnnotationFont("DejaVu Sans", 20), new AnnotationBrush(new Color(200, 0, 0)),
                    new AnnotationBrush(new Color(255, 255, 0)), new AnnotationPen(new Color(0, 0, 255), 3f));
            AtalaImage image = new WebAnnotationController().createAnnotationImage(text);
            // The image takes the size of the bounds, not their location.
            assertEquals(120, image.getWidth());
            assertEquals(40, image.getHeight());
            BufferedImage bi = image.toBufferedImage();
            // the outline runs along every edge, the fill and the text lie within
            assertEquals(0x0000ff, bi.getRGB(0, 0) & 0xffffff);
            assertEquals(0x0000ff, bi.getRGB(119, 39) & 0xffffff);
            // The point (110, 30) lies inside the 3-pixel outline, so it shows the yellow fill.
            assertEquals(0xffff00, bi.getRGB(110, 30) & 0xffffff);
            // More than 50 opaque pixels of 0xc80000 (red 200) show that the text was drawn.
            assertTrue(count(bi, 0xc80000) > 50);
        }
    }

    @Test
    void rubberStampImageIsRoundedFilledAndLettered() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            RubberStampData stamp = new RubberStampData();
            // The negative location does not matter, because the image depends only on width and
            // height.
            stamp.setLocation(new Point2D.Double(-30, 500));
            stamp.setWidth(100);
            stamp.setHeight(50);
            stamp.setCornerRadius(12);
            stamp.setText("PAID");
            stamp.setFont(new AnnotationFont("DejaVu Sans", 18, true, false, false, false));
            stamp.setFontBrush(new AnnotationBrush(new Color(0, 128, 0)));
            stamp.setOutline(new AnnotationPen(new Color(255, 0, 0), 2f));
            stamp.setFill(new AnnotationBrush(new Color(255, 255, 255)));
            BufferedImage bi = new WebAnnotationController().createAnnotationImage(stamp).toBufferedImage();
            assertEquals(100, bi.getWidth());
            // The top-left pixel is fully transparent because the 12-pixel corner radius cuts the
            // corner away.
            assertEquals(0, bi.getRGB(0, 0) >>> 24);
            // The middle of the top edge, at (50, 0), is on the red outline, and (10, 25) below
            // lies in the white fill.
            assertEquals(0xff0000, bi.getRGB(50, 0) & 0xffffff);
            assertEquals(0xffffff, bi.getRGB(10, 25) & 0xffffff);
            // Green lettering ink (0x008000) must cover more than 50 opaque pixels.
            assertTrue(count(bi, 0x008000) > 50);
        }
    }

    @Test
    void annotationOfZeroHeightGetsTheFallbackSize() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // The bounds have a height of 0 and the text is empty.
            TextData line = new TextData(new Rectangle2D.Double(10, 10, 100, 0), "", new AnnotationFont("DejaVu Sans", 12),
                    new AnnotationBrush(new Color(0, 0, 0)), new AnnotationBrush(new Color(255, 255, 0)), new AnnotationPen(new Color(0, 0, 255), 1f));
            AtalaImage image = new WebAnnotationController().createAnnotationImage(line);
            // The zero height leads to a 64×64 fallback image, whatever the width of 100.
            assertEquals(64, image.getWidth());
            assertEquals(64, image.getHeight());
        }
    }
}
