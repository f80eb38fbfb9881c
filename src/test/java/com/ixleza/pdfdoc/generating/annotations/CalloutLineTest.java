/*
 * Checks the point order of two- and three-point callout lines, their refusal of null points, and
 * the state count and completed index of GeneralReview.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.geometry.PdfPoint;
import org.junit.jupiter.api.Test;

class CalloutLineTest {

    @Test
    void givesItsPointsStartKneeEnd() {
        CalloutLine two = new TwoPointCalloutLine(new PdfPoint(1, 2), new PdfPoint(3, 4));
        assertArrayEquals(new double[]{1, 2, 3, 4}, two.toDoubleArray());
        // The third constructor point (3,4) is placed second in the array, between (1,2) and
        // (5,6).
        CalloutLine three = new ThreePointCalloutLine(new PdfPoint(1, 2), new PdfPoint(5, 6), new PdfPoint(3, 4));
        assertArrayEquals(new double[]{1, 2, 3, 4, 5, 6}, three.toDoubleArray());
    }

    @Test
    void refusesAMissingPoint() {
        assertThrows(IllegalArgumentException.class, () -> new TwoPointCalloutLine(new PdfPoint(1, 2), null));
        assertThrows(IllegalArgumentException.class, () -> new TwoPointCalloutLine(null, new PdfPoint(1, 2)));
        // A null is refused in the last position too, not only in the first two.
        assertThrows(IllegalArgumentException.class,
                () -> new ThreePointCalloutLine(new PdfPoint(1, 2), new PdfPoint(3, 4), null));
    }

    @Test
    void generalReviewNamesItsFiveStates() {
        GeneralReview review = new GeneralReview();
        assertEquals(5, review.getStateCount());
        // The completed state is index 4, the last of the five when counting from zero.
        assertEquals(4, GeneralReview.getCompletedStateIndex());
        // The process and state names are hidden strings and come out blank.
        assertEquals("", review.getProcessName());
        assertEquals("", review.getStateName(GeneralReview.getRejectedStateIndex()));
    }
}
