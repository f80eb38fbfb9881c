/*
 * Checks drawing templates from start to finish. The GlobalResources template manager names
 * templates and merges equal ones. A content stream's local template manager turns each template
 * into one form XObject with bounding box, matrix and transparency group. PdfTemplateShape places
 * a template and reports and renames the resources it uses, and the default widget appearances
 * install into the manager. A form read from an existing PDF becomes a template whose resources
 * are imported and whose content is written back out; the renderer and content helpers come from
 * ContentPageRendererTest.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.content;
import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.renderer;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.annotations.DefaultWidgetTemplates;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.shapes.PdfTemplateShape;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.generating.templates.TemplateColorSpaceKind;
import com.ixleza.pdfdoc.generating.templates.TemplateKind;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.MLPdfFormObject;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class TemplatesTest {

    /**
     * A 10 by 10 template filled with one gray rectangle; two calls with the same gray give
     * templates the manager treats as equal.
     */
    private static DrawingTemplate square(double gray) {
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        template.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 10, 10), PdfColorFactory.fromGray(gray)));
        return template;
    }

    @Test
    void equalTemplatesShareOneNameAndANameIsNotTakenTwice() {
        PdfTemplateManager templates = new GlobalResources().getTemplates();
        String first = templates.add(square(0.5));
        // Adding an equal template returns the existing name, while a different gray or a
        // transparency kind makes a distinct template with a new name.
        assertEquals(first, templates.add(square(0.5)));
        assertNotEquals(first, templates.add(square(0.25)));
        DrawingTemplate group = square(0.5);
        group.setKind(EnumSet.of(TemplateKind.TRANSPARENCY));
        assertNotEquals(first, templates.add(group));
        // Adding under an explicit name that is already taken throws.
        assertThrows(RuntimeException.class, () -> templates.add(first, square(0)));
    }

    @Test
    void localManagerMakesOneFormPerTemplateWithBoxMatrixAndTransparencyGroup() {
        GlobalResources resources = new GlobalResources();
        DrawingTemplate template = square(0);
        template.setKind(EnumSet.of(TemplateKind.TRANSPARENCY));
        template.setTransparencyIsKnockout(true);
        template.setColorSpace(TemplateColorSpaceKind.CMYK);
        // Index 4 of the matrix array is the horizontal translation, and the form's matrix must
        // carry the same 3.
        template.getTransformationMatrix().getMatrix()[4] = 3;
        String name = resources.getTemplates().add(template);
        ContentPageRenderer page = renderer(resources);
        // The first template used in this content stream gets the local name R1.
        assertEquals("R1", page.getLocalResources().getTemplates().localResourceNameForGlobalResource(name, resources));

        MLPdfFormObject form = resources.getTemplates().get(name).getFormHolder().getForm();
        assertEquals(10, form.getBBox().getWidth());
        assertEquals(3, form.getMatrix()[4]);
        assertTrue(form.getGroup().getK());
        assertFalse(form.getGroup().getI());
        assertEquals(OutputColorspace.DEVICE_CMYK, form.getGroup().getCS());
        // The form's resources declare the Text procedure set.
        assertTrue(form.getResources().getProcSet().getText());
        // another content stream of the document gets the same form under a local name of its own
        ContentPageRenderer other = renderer(resources);
        // The other stream gets its local entry only after this lookup, and that entry is the same
        // form holder object the first stream used.
        other.getLocalResources().getTemplates().localResourceNameForGlobalResource(name, resources);
        assertSame(resources.getTemplates().get(name).getFormHolder(),
                other.getLocalResources().getTemplates().getContext().getLocalObjects().get("R1"));
    }

    @Test
    void aLabTransparencyGroupBlendsInLab() {
        GlobalResources resources = new GlobalResources();
        DrawingTemplate template = square(0);
        template.setKind(EnumSet.of(TemplateKind.TRANSPARENCY));
        template.setColorSpace(TemplateColorSpaceKind.LAB);
        // The form is built straight from a resource without a renderer; LAB maps to the LAB
        // output space and back to the same kind.
        MLPdfFormObject form = PdfLocalTemplateManager.pdfFormFromResource(resources, new PdfTemplateResource(template));
        assertEquals(OutputColorspace.LAB, form.getGroup().getCS());
        assertEquals(TemplateColorSpaceKind.LAB, TemplateColorSpaceKind.fromMLColorSpace(form.getGroup().getCS()));
    }

    @Test
    void templateShapePlacesItsTemplateAndReportsAndRenamesTheResourcesItUses() throws Exception {
        GlobalResources resources = new GlobalResources();
        String inner = resources.getTemplates().add(square(0));
        DrawingTemplate outer = new DrawingTemplate(new PdfBounds(0, 0, 10, 10));
        // The outer template places the inner one, so using the outer template also uses the inner
        // one.
        outer.getDrawingList().add(new PdfTemplateShape(inner, new PdfBounds(0, 0, 5, 5)));
        String outerName = resources.getTemplates().add(outer);
        PdfTemplateShape shape = new PdfTemplateShape(outerName, new PdfBounds(1, 2, 20, 10));

        List<String> used = new ArrayList<>();
        shape.resourcesUsed(resources, PdfResourceClass.TEMPLATES).forEach(used::add);
        // Resources are reported outer first, then those reached through its drawing list; asking
        // for fonts yields none.
        assertEquals(List.of(outerName, inner), used);
        assertFalse(shape.resourcesUsed(resources, PdfResourceClass.FONTS).iterator().hasNext());

        ContentPageRenderer r = renderer(resources);
        shape.render(r);
        // Bounds at 1,2 of size 20 by 10 over a 10 by 10 template give scales 2 and 1 and a
        // translation of 1,2. The inverse 0.5 0 0 1 -0.5 -2 restores the earlier coordinates, and
        // q and Q wrap the whole placement.
        assertEquals("q\n2 0 0 1 1 2 cm\n/R1 Do\n0.5 0 0 1 -0.5 -2 cm\nQ\n", content(r));

        // The copy is renamed on its own: the original keeps its template name, and a rename under
        // the FONTS class leaves the template name untouched.
        PdfTemplateShape copy = new PdfTemplateShape(shape);
        copy.resourceRenamed(resources, PdfResourceClass.TEMPLATES, outerName, "new");
        copy.resourceRenamed(resources, PdfResourceClass.FONTS, "new", "other");
        assertEquals("new", copy.getTemplateName());
        assertEquals(outerName, shape.getTemplateName());
    }

    @Test
    void defaultWidgetTemplatesInstallUnderTheirNames() throws Exception {
        GlobalResources resources = new GlobalResources();
        DefaultWidgetTemplates.installDefaultAppearances(resources, false);
        // the twelve appearance names are hidden strings and come out blank, so they all fall on one name:
        // without replace the first (checked check box) stays, with replace the last (cleared radio rollover)
        assertEquals(List.of(""), names(resources));
        assertEquals(1, resources.getTemplates().get("").getTemplate().getDrawingList().size());
        DefaultWidgetTemplates.installDefaultAppearances(resources, true);
        DrawingTemplate last = resources.getTemplates().get("").getTemplate();
        // With replace, the entry now holds the last template installed: 218 units square with
        // three drawn items.
        assertEquals(new PdfBounds(0, 0, 218, 218), last.getBounds());
        assertEquals(3, last.getDrawingList().size());

        ContentPageRenderer r = renderer(resources);
        last.getDrawingList().render(r);
        // Rendering its drawing list strokes in black with a 12-unit line width, starting the path
        // at 212,109.
        assertTrue(content(r).startsWith("q\n12 w\n0 0 0 RG\n212 109 m\n"), content(r));
    }

    /** A PDF file of the objects, numbered from 1, with its cross-reference table. */
    private static byte[] pdf(String... objects) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        // Entry 0 is the head of the free list, and one in-use entry follows for each object.
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            // Each object's offset is the builder's current length, padded to ten digits; the
            // ISO-8859-1 encoding below keeps one byte per character, so these lengths are byte
            // offsets.
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        // startxref points at the xref keyword, which begins right after the last object.
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" >>\nstartxref\n").append(start)
                .append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    void formOfAnExistingDocumentBecomesATemplateWithItsResourcesImported() throws Exception {
        // Object 1 is a form with a transparency group whose resources refer to a font (2), a
        // nested form (3) and an ICC-based color space whose profile stream is object 4. The
        // Length values match the stream bodies of 15, 12 and 3 bytes.
        byte[] file = pdf("<< /Type /XObject /Subtype /Form /BBox [0 0 10 20] /Length 15 /Group << /S /Transparency >>"
                + " /Resources << /Font << /F9 2 0 R >> /XObject << /In 3 0 R >> /ColorSpace << /CS0 [/ICCBased 4 0 R] >> >> >>"
                + "\nstream\n0 0 m 10 20 l S\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Type /XObject /Subtype /Form /BBox [0 0 1 1] /Length 12 >>\nstream\n0 0 1 1 re f\nendstream",
                "<< /N 3 /Length 3 >>\nstream\nabc\nendstream");
        com.ixleza.pdfdoc.midlevel.PdfDocument document = new com.ixleza.pdfdoc.midlevel.PdfDocument(
                new com.ixleza.io.ByteArrayImageInputStream(file));
        com.ixleza.pdfdoc.midlevel.PdfFormXObject form = new com.ixleza.pdfdoc.midlevel.PdfFormXObject(document,
                (com.ixleza.pdfdoc.midlevel.PdfStream) document.getObject(1, 0));
        GlobalResources resources = new GlobalResources();
        // Converting the form registers what its resources reference in the given GlobalResources:
        // the font name is listed among the template's imported fonts, the color space goes under
        // its key CS0, and one template is already registered before this template itself is
        // added.
        DrawingTemplate template = PdfTemplateManager.fromMLPdfForm(document, form, resources).getTemplate();

        assertEquals(new PdfBounds(0, 0, 10, 20), template.getBounds());
        assertEquals(List.of("F9"), template.getHiddenImportedFonts());
        assertTrue(resources.getColorSpaces().contains("CS0"));
        assertEquals(1, names(resources).size());
        // the group subtype it is compared with is a hidden string: the transparency group is not taken over
        assertTrue(template.getKind().isEmpty());

        String name = resources.getTemplates().add(template);
        ContentPageRenderer r = renderer(resources);
        r.getDrawingSurface().placeTemplate(name, template.getBounds());
        com.ixleza.pdfdoc.midlevel.PdfDictionary pageResources = new com.ixleza.pdfdoc.midlevel.PdfDictionary();
        // Aggregating collects the renderer's local resources into a page resource dictionary,
        // where the placed form under R1 carries the original content bytes.
        new com.ixleza.pdfdoc.generating.exporting.ResourceAggregator(r.getContext(), pageResources, null).aggregate(r);
        com.ixleza.pdfdoc.midlevel.PdfStream written = (com.ixleza.pdfdoc.midlevel.PdfStream)
                ((com.ixleza.pdfdoc.midlevel.PdfDictionary) pageResources.get("XObject")).get("R1");
        assertEquals("0 0 m 10 20 l S", new String(written.getData(), java.nio.charset.StandardCharsets.ISO_8859_1).trim());
    }

    /**
     * Copies the template names into a list so they can be compared and counted.
     */
    private static List<String> names(GlobalResources resources) {
        List<String> names = new ArrayList<>();
        resources.getTemplates().getNames().forEach(names::add);
        return names;
    }
}
