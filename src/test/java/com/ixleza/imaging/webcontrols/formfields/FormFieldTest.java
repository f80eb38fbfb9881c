/*
 * Exports PDF widget annotations into BaseWidgetField maps and imports such maps back into
 * widgets. A Field built from a widget records every value its superclass constructor puts. A
 * Field or Group built from a value list returns those values to ImportInto one per get. The tests
 * check the export order of name, flags, bounds, rotation, colours, text appearance, border,
 * hidden and locked flags and script; a check-box round trip onto another widget; import into the
 * child widgets of a group; and IOException for a colour or border style that cannot be parsed.
 */
package com.ixleza.imaging.webcontrols.formfields;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.PageRotation;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.PdfBorderLineStyle;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The field keys are hidden blank strings, so all values of a field share one key: these fields record what is
 * put in order, and are served what ImportInto reads in the order it reads it.
 */
class FormFieldTest {

    /**
     * Every widget gets bounds (100, 600, 150, 20) on the given page, and the parent form element
     * may be null.
     */
    static class Widget extends BaseWidgetAnnotation {
        Widget(FormElement parent, PdfGeneratedPage page) {
            super(parent, page, new PdfBounds(100, 600, 150, 20));
        }
    }

    /**
     * One constructor records exports and the other replays imports.
     */
    static class Field extends BaseWidgetField {
        List<Object> puts;
        LinkedList<Object> reads;

        Field(PdfForm form, GlobalResources resources, BaseWidgetAnnotation widget) {
            super(form, resources, widget);
        }

        Field(Object... reads) {
            // reads is assigned only after super returns, so any get during construction falls
            // through to the map.
            super(new HashMap());
            this.reads = new LinkedList<>(Arrays.asList(reads));
        }

        @Override
        public Object put(String key, Object value) {
            // puts is created lazily because the superclass constructor calls put before this
            // class's fields are initialised; an initialiser on puts would run after super and
            // wipe the recorded values.
            if (puts == null) puts = new LinkedList<>();
            puts.add(value);
            return super.put(key, value);
        }

        @Override
        public Object get(Object key) {
            // Each get returns the next queued value whatever the key, and returns null once the
            // queue is empty.
            return reads == null ? super.get(key) : reads.poll();
        }
    }

    static class Group extends BaseFormField {
        final LinkedList<Object> reads;

        Group(Object... reads) {
            super(new HashMap());
            this.reads = new LinkedList<>(Arrays.asList(reads));
        }

        @Override
        public Object get(Object key) {
            // A Group answers each get from its queue in order, with no fallback to the map.
            return reads.poll();
        }
    }

    /**
     * JUnit creates a new test instance for each test, so each test starts with a fresh form,
     * resources and 612×792 page.
     */
    private final PdfForm form = new PdfForm();
    private final GlobalResources resources = new GlobalResources();
    private final PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));

    @BeforeEach
    void fonts() throws IOException {
        resources.getFonts().add("F1", new PdfFontResource("DejaVu Sans", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        form.setDefaultAppearance(new PdfTextAppearance("F1", 0));
    }

    @Test
    void textFieldExportsNameFlagsBoxColoursTextBorderAndScript() throws IOException {
        // The parent name "address" and the widget name "street" combine into the exported name
        // "address.street".
        FormElement address = new FormElement(null);
        address.setFieldName("address");
        Widget text = new Widget(address, page);
        text.setFieldName("street");
        text.setIsFieldRequired(true);
        // The page rotation of 90 is exported. The bounds come out as y = 792 - 600 - 20 = 172,
        // which measures from the top of the page.
        page.setRotation(PageRotation.ROTATE_90);
        text.setColor(PdfColorFactory.fromRgb(1, 0, 0));
        // Each colour exports as a hex string followed by a CMYK component string, which is null
        // for an RGB colour. K 0.5 gives about 128 per channel, so the background exports as
        // "#808080" and "0.0,0.0,0.0,0.5".
        text.setBackgroundColor(new PdfCmykColor(0, 0, 0, 0.5));
        text.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
        text.getBorderStyle().setLineStyle(PdfBorderLineStyle.DASHED);
        text.getBorderStyle().setDashPattern(new double[] {2, 1});
        text.getBorder().setVerticalCornerRadius(4);
        text.setLocked(true);
        // The script has spaces and a newline, and the exported form keeps the whitespace only
        // inside the string literals.
        text.getAdditionalActions().getOnFieldValueChanging().add(
                new PdfJavaScriptAction("if (event.value == 'a b')\n  AFNumber_Keystroke( 2, \"x y\" );"));

        // The export constructor fills puts while it runs.
        List<Object> puts = new Field(form, resources, text).puts;

        // In order, these are name, required, read-only, x, y, width, height, rotation, then hex
        // and CMYK strings for colour and background.
        assertEquals(Arrays.asList("address.street", true, false, 100.0, 172.0, 150.0, 20.0, 90,
                "#ff0000", null, "#808080", "0.0,0.0,0.0,0.5"), puts.subList(0, 12));
        Map<String, Object> textHash = new HashMap<>();
        textHash.put("fontName", "DejaVu Sans");
        textHash.put("fontSize", 16.0);
        textHash.put("autoSize", true);
        textHash.put("color", null);
        // The text map resolves font F1 to its family name, and its colour stays null because no
        // fill was set.
        assertEquals(textHash, puts.get(12));
        // The border map carries colour, style name, dash pattern as doubles and vertical corner
        // radius.
        Map<?, ?> border = (Map<?, ?>) puts.get(13);
        assertEquals("#0000ff", border.get("color"));
        assertEquals("DASHED", border.get("style"));
        assertEquals(Arrays.asList(2.0, 1.0), border.get("dash"));
        assertEquals(4.0, border.get("verticalRadius"));
        // The hidden flag is false and the locked flag is true.
        assertEquals(Arrays.asList(false, true), puts.subList(14, 16));
        // The actions come as a Hashtable keyed by OnValueChangeField, holding a list of compacted
        // scripts.
        assertEquals(Arrays.asList("if(event.value=='a b')AFNumber_Keystroke(2,\"x y\");"),
                ((Hashtable<?, ?>) puts.get(16)).get(BaseWidgetField.OnValueChangeField));
    }

    @Test
    void checkBoxComesBackOntoAnotherWidget() throws IOException {
        // Without a parent or a name, the widget exports the generated name "__auto_0".
        Widget box = new Widget(null, page);
        box.setIsFieldReadOnly(true);
        box.setHidden(true);
        box.setColor(new PdfCmykColor(0.1, 0.2, 0.3, 0.4));
        box.setBackgroundColor(PdfColorFactory.fromRgb(0, 1, 0));
        box.setBorderColor(PdfColorFactory.fromRgb(0, 0, 1));
        box.getBorderStyle().setLineStyle(PdfBorderLineStyle.INSET);
        box.getBorderStyle().setWidth(3);
        box.getBorder().setHorizontalCornerRadius(2);
        PdfTextAppearance appearance = new PdfTextAppearance("F1", 10);
        appearance.setFillColor(PdfColorFactory.fromRgb(0, 0, 1));
        box.setDefaultTextAppearance(appearance);
        List<Object> p = new Field(form, resources, box).puts;
        assertEquals("__auto_0", p.get(0));

        // The target starts with a name and a CMYK colour, to show that the import overwrites
        // both.
        Widget target = new Widget(null, page);
        target.setFieldName("old");
        target.setColor(new PdfCmykColor(1, 1, 1, 1));
        // The values are queued in the order ImportInto reads them: name, required and read-only
        // flags, null, a border copied from the exported map, the two colour strings from puts 9
        // and 10, the text appearance from put 12, and then the hidden and locked flags.
        new Field(p.get(0), p.get(1), p.get(2), null, new BorderHashtable(new HashMap((Map) p.get(13))),
                p.get(9), p.get(10), new PdfTextAppearanceHashtable(new HashMap((Map) p.get(12))), p.get(14), p.get(15))
                .ImportInto(form, target, resources);

        // The generated name is not applied, and the old name ends up null.
        assertNull(target.getFieldName());
        assertTrue(target.getIsFieldReadOnly());
        assertFalse(target.getIsFieldRequired());
        // The colours match the source box, including its CMYK colour.
        assertEquals(box.getColor(), target.getColor());
        assertEquals(box.getBackgroundColor(), target.getBackgroundColor());
        assertEquals(box.getBorderColor(), target.getBorderColor());
        assertEquals(PdfBorderLineStyle.INSET, target.getBorderStyle().getLineStyle());
        assertEquals(3, target.getBorderStyle().getWidth());
        assertEquals(2, target.getBorder().getHorizontalCornerRadius());
        assertEquals("F1", target.getDefaultTextAppearance().getFontName());
        assertEquals(10, target.getDefaultTextAppearance().getFontSize());
        assertEquals(appearance.getFillColor(), target.getDefaultTextAppearance().getFillColor());
        // The hidden flag comes back true and the locked flag false, as they were exported.
        assertTrue(target.getHidden());
        assertFalse(target.getLocked());
    }

    @Test
    void childrenThatAreFieldsAreImportedIntoTheChildWidgets() throws IOException {
        // Two widgets share the group parent, and only the second one has its own name.
        FormElement group = new FormElement(null);
        Widget yes = new Widget(group, page);
        Widget no = new Widget(group, page);
        no.setFieldName("no");
        BorderHashtable border = new BorderHashtable(null, no.getBorderStyle(), no.getBorder());
        // The child field supplies the full name "choice.yes" and the required flag.
        Field yesField = new Field("choice.yes", true, false, null, border, null, null,
                new PdfTextAppearanceHashtable(new HashMap()), false, false);
        // The JsonObject child is not a field, and the test expects it to leave the widgets
        // unchanged.
        List<Object> children = new ArrayList<>(Arrays.asList(yesField, new JsonObject(new HashMap())));

        // The Group queue holds the name "choice", two flags and the children list twice, because
        // ImportInto reads the children twice.
        new Group("choice", false, false, children, children).ImportInto(form, group, resources);

        // The field's name goes to the first widget, and the unchanged widget now sits under the
        // group name "choice".
        assertEquals("choice.yes", yes.getFieldFullName());
        assertTrue(yes.getIsFieldRequired());
        assertEquals("choice.no", no.getFieldFullName());
    }

    @Test
    void aColourOrBorderStyleTheBrowserCantHaveSentFailsTheImport() throws IOException {
        Widget box = new Widget(null, page);
        // BorderHashtable is a HashMap, so the style can be overwritten with a name that is not a
        // line style.
        HashMap<String, Object> badStyle = new BorderHashtable(null, box.getBorderStyle(), box.getBorder());
        badStyle.put("style", "wavy");
        PdfTextAppearanceHashtable text = new PdfTextAppearanceHashtable(new HashMap());

        // The unknown style "wavy" makes the import throw IOException.
        assertThrows(IOException.class, () -> new Field("box", false, false, null, new BorderHashtable(badStyle),
                null, null, text, false, false).ImportInto(form, box, resources));
        BorderHashtable border = new BorderHashtable(null, box.getBorderStyle(), box.getBorder());
        // "red" is neither hex nor numbers, so the import throws IOException.
        assertThrows(IOException.class, () -> new Field("box", false, false, null, border,
                "red", null, text, false, false).ImportInto(form, box, resources));
        // With the box colour set to CMYK, a string of only two numbers also fails the import.
        box.setColor(new PdfCmykColor(0, 0, 0, 1));
        assertThrows(IOException.class, () -> new Field("box", false, false, null, border,
                "0.1,0.2", null, text, false, false).ImportInto(form, box, resources));
    }
}
