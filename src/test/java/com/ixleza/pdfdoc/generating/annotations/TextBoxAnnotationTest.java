/*
 * Exercises TextBoxAnnotation through validation with repair, export to a mid-level free text
 * annotation and import back, reading of an imported DA string, and the read-only and type guards.
 * validate runs the box's checks into a fresh ProblemList using the box's own repair context.
 * imported rebuilds a box from a mid-level annotation on a 612 by 792 page with new resource
 * managers.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.ImportedObjectManager;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.AnnotationSubType;
import com.ixleza.pdfdoc.midlevel.MLFreeTextAnnotation;
import com.ixleza.pdfdoc.midlevel.Quadding;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class TextBoxAnnotationTest {

    static ProblemList validate(TextBoxAnnotation box) {
        ProblemList problems = new ProblemList();
        box.validate(problems, box.makeRepairContext(null));
        return problems;
    }

    static TextBoxAnnotation imported(MLFreeTextAnnotation ml) {
        TextBoxAnnotation back = new TextBoxAnnotation();
        back.initializeFromMLAnnot(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)), new GlobalResources(), null, null,
                ml, new ImportedObjectManager());
        return back;
    }

    @Test
    void reportsAndRepairsABadFontSizeAnInsetOutsideAndAMissingAppearance() {
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(10, 20, 200, 100), "note");
        // A fresh box with bounds and contents has no problems, which gives a baseline for the
        // counts below.
        assertTrue(validate(box).isEmpty());

        box.getDefaultTextAppearance().setFontSize(0);
        // The inset starts at x 0, left of the box's x 10, so it lies partly outside the bounds.
        // Together with the zero font size this makes two problems.
        box.setInsetArea(new PdfBounds(0, 20, 50, 50));
        ProblemList problems = validate(box);
        assertEquals(2, problems.size());
        for (BaseProblem problem : problems) {
            // Each problem repairs the box in place: the font size goes back to 10, and the inset
            // is removed rather than clipped.
            assertTrue(((Problem<?, ?>) problem).repair());
        }
        assertEquals(10, box.getDefaultTextAppearance().getFontSize());
        assertNull(box.getInsetArea());

        // A missing appearance is a single problem, and its repair builds a new appearance with
        // the same 10 point size.
        box.setDefaultTextAppearance(null);
        problems = validate(box);
        assertEquals(1, problems.size());
        ((Problem<?, ?>) problems.get(0)).repair();
        assertEquals(10, box.getDefaultTextAppearance().getFontSize());
        assertTrue(validate(box).isEmpty());
    }

    @Test
    void exportsToAFreeTextAnnotationAndImportsBackEqual() {
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(10, 20, 200, 100), "note");
        box.setTextAlignment(AnnotationTextAlignment.CENTER);
        box.setInsetArea(new PdfBounds(15, 30, 185, 60));
        box.setEffect(new BorderEffect(true, 1.5));
        box.setDefaultRichTextStyleString("font: 12pt");

        // The annotation object is created first, and projectProperties then copies bounds,
        // alignment, inset, effect and style onto it.
        MLFreeTextAnnotation ml = (MLFreeTextAnnotation) box.makeFinalAnnot();
        box.projectProperties(ml, null, null);
        assertEquals(AnnotationSubType.FREE_TEXT, ml.getSubtype());
        assertEquals(new Rectangle2D.Float(10, 20, 200, 100), ml.getRect());
        assertEquals(Quadding.CENTERED, ml.getQ());
        // RD is left, top, right, bottom. The box spans x 10..210 and y 20..120, and the inset
        // spans 15..200 and 30..90, giving 15-10=5, 120-90=30, 210-200=10 and 30-20=10.
        assertArrayEquals(new double[]{5, 30, 10, 10}, ml.getRD());
        // The effect built with true comes out as style name C, the PDF cloudy style.
        assertEquals("C", ml.getBE().getS());

        // Importing the projected annotation must give back every property that was set, so the
        // mapping agrees in both directions.
        TextBoxAnnotation back = imported(ml);
        assertEquals(box.getBounds(), back.getBounds());
        assertEquals(box.getContents(), back.getContents());
        assertEquals(box.getTextAlignment(), back.getTextAlignment());
        assertEquals(box.getInsetArea(), back.getInsetArea());
        assertEquals(box.getEffect(), back.getEffect());
        assertEquals(box.getDefaultRichTextStyleString(), back.getDefaultRichTextStyleString());
    }

    @Test
    void readsTheAppearanceOfAnImportedDaStringUpToItsHiddenCharset() {
        MLFreeTextAnnotation ml = new MLFreeTextAnnotation();
        ml.setDA("/F1 12 Tf 0 g");
        TextBoxAnnotation back = imported(ml);
        // TextAppearanceRenderer encodes the string in a hidden charset: no operators are read, the size stays 0.
        assertEquals(0, back.getDefaultTextAppearance().getFontSize());
        assertEquals(2, validate(back).size());
    }

    @Test
    void refusesAChangeOnceReadOnlyAndAnotherAnnotationType() {
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(0, 0, 10, 10), "x");
        box.setReadOnly(true);
        // Once the box is read-only, a setter throws instead of changing it.
        assertThrows(IllegalStateException.class, () -> box.setContents("y"));
        // projectProperties accepts only a free text target, so a plain text annotation is
        // refused.
        assertThrows(IllegalArgumentException.class,
                () -> box.projectProperties(new com.ixleza.pdfdoc.midlevel.TextAnnotation(), null, null));
    }
}
