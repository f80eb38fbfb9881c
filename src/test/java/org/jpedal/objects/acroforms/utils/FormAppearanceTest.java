/*
 * Checks how FormAppearance reads text, border and fill colours and the border width from a form
 * field. Colours come back as RGB arrays of 0 to 255, or null when absent. It also checks the
 * plain-text output of DebugUtils for arrays and DOM nodes. The field helper attaches a nested
 * dictionary under key 7451 with a three-value colour under 4631 and a four-value colour under
 * 4627.
 */
package org.jpedal.objects.acroforms.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import javax.xml.parsers.DocumentBuilderFactory;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.raw.AcroFormField;
import org.jpedal.objects.raw.FormDictionary;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class FormAppearanceTest {

    private static AcroFormField field(String da) {
        AcroFormField field = new AcroFormField("3 0 R", null, da, new Rectangle(0, 0, 120, 20));
        FormDictionary mk = new FormDictionary(null);
        mk.setValue(4631, new float[]{1, 0, 0});
        mk.setValue(4627, new float[]{0, 0, 0, 0});
        field.setValue(7451, mk);
        return field;
    }

    @Test
    void coloursAndBorderWidth() {
        AcroFormField field = field("/Helv 10 Tf 0 0.5 1 rg");
        // The "0 0.5 1 rg" in the appearance string gives 0,128,255: each value is scaled by 255,
        // and 0.5 becomes 128.
        assertArrayEquals(new int[]{0, 128, 255}, FormAppearance.getColorArray(field));
        assertArrayEquals(new int[]{255, 0, 0}, FormAppearance.getBorderColorArray(field));
        // Four zeros are read as CMYK and give white.
        assertArrayEquals(new int[]{255, 255, 255}, FormAppearance.getFillColorArray(field));
        assertNull(FormAppearance.getColorArray(null));

        // With no dictionary under 4643 the width is 1; a value of 3 under key 39 in that
        // dictionary overrides it.
        assertEquals(1, FormAppearance.getBorderWidth(field));
        FormDictionary bs = new FormDictionary(null);
        bs.setValue(39, 3);
        field.setValue(4643, bs);
        assertEquals(3, FormAppearance.getBorderWidth(field));
    }

    @Test
    void fieldWithoutAppearanceCharacteristicsHasNoBorderOrFillColour() {
        // Without the nested dictionary both results are null rather than a default colour.
        AcroFormField field = new AcroFormField("4 0 R", null, "/Helv 10 Tf 0 g", new Rectangle(0, 0, 120, 20));
        assertNull(FormAppearance.getBorderColorArray(field));
        assertNull(FormAppearance.getFillColorArray(field));
    }

    /** The format pattern is a hidden (blank) string, so the appearance string comes out blank. */
    @Test
    void appearanceStringPatternIsHidden() {
        // A one-page PageInfo, 612 by 792 with rotation 90, is passed in along with a zero font
        // size.
        PageInfo pages = new PageInfo(1);
        pages.setPage(1, 0, 0, 612, 792, 90);
        assertEquals("", FormAppearance.buildAppearanceString(field("/Helv 0 Tf 0 g"), false, false, pages, 1, 1f));
    }

    @Test
    void debugUtilsDescribeArraysAndNodes() throws Exception {
        // intsToString joins the numbers with no separator, so {1,2} gives "12"; a null float
        // array gives null.
        assertEquals("12", DebugUtils.intsToString(new int[]{1, 2}));
        assertNull(DebugUtils.floatsToString(null));
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("root");
        root.setAttribute("a", "1");
        root.appendChild(doc.createElement("leaf"));
        // Each node's line begins with its name followed by null and 1. The root's attribute is
        // written as a="1" closed by ], and the child follows on the next line.
        String text = DebugUtils.nodeToString(root);
        assertTrue(text.startsWith("rootnull1"), text);
        assertTrue(text.contains("a=\"1\"]\nleafnull1"), text);
    }
}
