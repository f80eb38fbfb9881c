/*
 * Builds AnnotationPopup instances for a note field whose parent dictionary carries a date, an
 * author and a comment. The tests check the header and body text, the reformatted date, the fonts,
 * and the colours taken from arrays of one, three or four values. Most tests subclass the popup
 * and override addImpl to pass null constraints, so the text areas get added and can be read back.
 */
package org.jpedal.objects.acroforms.overridingImplementations;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import javax.swing.border.LineBorder;
import org.jpedal.objects.raw.AcroFormField;
import org.jpedal.objects.raw.FormDictionary;
import org.junit.jupiter.api.Test;

class AnnotationPopupTest {

    /**
     * The parent's values show up as the header's author and date and as the body text. The
     * field's own text goes into the header, and the colour array is stored under key 19.
     */
    private static AcroFormField note(float[] colour) {
        FormDictionary parent = new FormDictionary("1 0 R");
        parent.setValue(29, "D:20240131123456");
        parent.setValue(591737402, "Ann");
        parent.setValue(1216184967, "first\rsecond");
        AcroFormField field = new AcroFormField("2 0 R", parent, "/Helv 12 Tf 0 g", new Rectangle(0, 0, 100, 20));
        field.setValue(36, "Check this");
        field.setValue(19, colour);
        return field;
    }

    /** The popup lays its text areas out under hidden (blank) BorderLayout constraints, which the layout refuses. */
    @Test
    void stopsAtTheHiddenLayoutConstraint() {
        assertThrows(IllegalArgumentException.class, () -> new AnnotationPopup(note(null), 0));
    }

    /** Given the areas without those constraints, the popup shows author, reformatted date, contents and comment. */
    @Test
    void showsAuthorDateContentsAndComment() {
        // The colour is pure blue, given as three values from 0 to 1.
        AnnotationPopup popup = new AnnotationPopup(note(new float[]{0, 0, 1}), 0) {
            @Override
            protected void addImpl(Component comp, Object constraints, int index) {
                // Only the blank constraint is replaced by null; any other constraint goes through
                // unchanged.
                super.addImpl(comp, "".equals(constraints) ? null : constraints, index);
            }
        };
        // The header is the author, a tab, the date as day/month/year and time, a space and
        // newline, then the field text. The carriage return in the comment becomes a newline in
        // the body.
        assertEquals("Ann\t31/01/2024 12:34:56 \nCheck this", popup.headerArea.getText());
        assertEquals("first\nsecond", popup.bodyArea.getText());
        assertEquals(Color.BLUE, popup.headerArea.getBackground());
        assertEquals(Color.BLUE, ((LineBorder) popup.getBorder()).getLineColor());
        // The header font is 11 and the body font 10, whatever size the field's appearance string
        // gives.
        assertEquals(11, popup.headerArea.getFont().getSize());
        assertEquals(10, popup.bodyArea.getFont().getSize());
    }

    /**
     * Passes null for every constraint; the remaining tests build their popups through it.
     */
    private static AnnotationPopup shown(AcroFormField field) {
        return new AnnotationPopup(field, 0) {
            @Override
            protected void addImpl(Component comp, Object constraints, int index) {
                super.addImpl(comp, null, index);
            }
        };
    }

    @Test
    void dateWithoutTimeOrPrefixIsShown() {
        AcroFormField field = note(null);
        // A date with no time part is shown at 00:00:00, and a date without the D: prefix is read
        // the same as one with it.
        field.getParentDictionary().setValue(29, "D:20240131");
        assertEquals("Ann\t31/01/2024 00:00:00 \nCheck this", shown(field).headerArea.getText());
        field.getParentDictionary().setValue(29, "20240131123456");
        assertEquals("Ann\t31/01/2024 12:34:56 \nCheck this", shown(field).headerArea.getText());
    }

    @Test
    void grayAndCmykColoursAndNoColour() {
        // Four values are read as CMYK, so 0,1,1,0 gives red. One value is gray, so 0.5 gives
        // Color.GRAY. An empty array still builds the header.
        assertEquals(Color.RED, shown(note(new float[]{0, 1, 1, 0})).headerArea.getBackground());
        assertEquals(Color.GRAY, shown(note(new float[]{0.5f})).headerArea.getBackground());
        assertNotNull(shown(note(new float[0])).headerArea);
    }

    @Test
    void parentColourSetsTheHeaderBackground() {
        AcroFormField field = note(null);
        // With no colour on the field the parent's array is used, and 255,0,0 comes out as pure
        // red.
        field.getParentDictionary().setValue(19, new float[]{255, 0, 0});
        AnnotationPopup popup = new AnnotationPopup(field, 0) {
            @Override
            protected void addImpl(Component comp, Object constraints, int index) {
                super.addImpl(comp, null, index);
            }
        };
        assertEquals(Color.RED, popup.headerArea.getBackground());
    }
}
