/*
 * Checks that curveTo leaves the path's current point at the curve's end point (5, 6), not at
 * either control point.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.geometry.PdfPoint;
import org.junit.jupiter.api.Test;

class MidPdfPathTest {

    @Test
    void aCurveMovesTheCurrentPointToItsEnd() {
        MidPdfPath path = new MidPdfPath();
        path.moveTo(0, 0);
        path.curveTo(1, 2, 3, 4, 5, 6);
        assertEquals(new PdfPoint(5, 6), path.getCurrentPoint());
    }
}
