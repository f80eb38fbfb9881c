/*
 * Tests equals, hashCode and clone of the annotation value types (brush, pen, font, rubber stamp,
 * text), with ImagingProduct's static methods stubbed by Mockito inside each try block.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

class AnnotationDataTest {

    @Test
    void equalBrushesPensAndFontsHashAlike() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            Set<Object> set = new HashSet<>();
            set.add(new AnnotationBrush(new Color(10, 20, 30)));
            set.add(new AnnotationBrush(new Color(10, 20, 30)));
            set.add(new AnnotationPen(new Color(1, 2, 3), 2f));
            set.add(new AnnotationPen(new Color(1, 2, 3), 2f));
            set.add(new AnnotationFont("Serif", 14, true, false, false, false));
            set.add(new AnnotationFont("Serif", 14, true, false, false, false));
            // Each pair is equal, so the set keeps one per kind; a count above 3 means equal
            // values disagree in equals or hashCode.
            assertEquals(3, set.size());
            // A brush and a pen of the same colour must still differ across types.
            assertNotEquals(new AnnotationBrush(new Color(1, 2, 3)), new AnnotationPen(new Color(1, 2, 3), 2f));
        }
    }

    @Test
    void aClonedFontKeepsItsCharacterSet() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            AnnotationFont font = new AnnotationFont("Serif", 14);
            // The character set is changed after construction; the clone must carry it and compare
            // equal to the original.
            font.setCharSet(2);
            assertEquals(2, font.clone().getCharSet());
            assertEquals(font, font.clone());
        }
    }

    @Test
    void stampsOfOtherTextOrBrushAreUnequal() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            RubberStampData a = new RubberStampData(), b = new RubberStampData();
            assertEquals(a, b);
            b.setText("Paid");
            assertNotEquals(a, b);
            b.setText("");
            // Back to empty text but with a null fill, b must still differ from a, and equals must
            // take the null fill without throwing.
            b.setFill(null);
            assertNotEquals(a, b);
            assertNotEquals(a, "Paid");
        }
    }

    @Test
    void textDataComparesItsFillAndTakesNulls() {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            assertEquals(new TextData("a"), new TextData("a"));
            TextData red = new TextData("a", new AnnotationFont());
            TextData blue = new TextData("a", new AnnotationFont());
            blue.setFill(new AnnotationBrush(new Color(0, 0, 255)));
            assertNotEquals(red, blue);
            // With a null font, comparing blue against red starts from the side holding the null.
            blue.setFont(null);
            assertNotEquals(blue, red);
            assertNotEquals(red, "a");
        }
    }
}
