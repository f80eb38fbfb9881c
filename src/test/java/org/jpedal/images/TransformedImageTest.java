/*
 * Builds a TransformedImage from a 20 by 10 image under a given CTM. Each test checks the size of
 * the transformed image and the placed box (x, y, width, height) for a plain scale, a quarter turn
 * and a vertical flip.
 */
package org.jpedal.images;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.jpedal.objects.PdfGraphicsState;
import org.junit.jupiter.api.Test;

class TransformedImageTest {

    private static TransformedImage place(float[][] ctm) {
        PdfGraphicsState gs = new PdfGraphicsState();
        gs.CTM = ctm;
        return new TransformedImage(gs, new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB));
    }

    @Test
    void scaleGivesSizeAndPosition() {
        // A scale of 40 by 20 with translation (50,60) stretches the image to 40x20, and the box
        // starts at the translation.
        TransformedImage t = place(new float[][]{{40, 0, 0}, {0, 20, 0}, {50, 60, 1}});
        assertEquals(40, t.getImage().getWidth());
        assertEquals(20, t.getImage().getHeight());
        assertArrayEquals(new int[]{50, 60, 40, 20}, new int[]{t.getX2(), t.getY2(), t.getWidth2(), t.getHeight2()});
    }

    @Test
    void rotationTurnsTheImageAndTracksItsCorner() {
        // Rows (0,30) and (-20,0) turn the image a quarter turn. The image becomes 20 wide and 30
        // high, the box is 30 by 20, and x moves left by 20, from 100 to 80.
        TransformedImage t = place(new float[][]{{0, 30, 0}, {-20, 0, 0}, {100, 100, 1}});
        assertEquals(20, t.getImage().getWidth());
        assertEquals(30, t.getImage().getHeight());
        assertArrayEquals(new int[]{80, 100, 30, 20}, new int[]{t.getX2(), t.getY2(), t.getWidth2(), t.getHeight2()});
    }

    @Test
    void flippedImageStillHasPositiveSize() {
        // The negative y scale flips the image, yet the box keeps a height of 10 and its y drops
        // from 40 to 30, the lower edge.
        TransformedImage t = place(new float[][]{{20, 0, 0}, {0, -10, 0}, {5, 40, 1}});
        assertArrayEquals(new int[]{5, 30, 20, 10}, new int[]{t.getX2(), t.getY2(), t.getWidth2(), t.getHeight2()});
    }
}
