/*
 * Tests how ContentPageRenderer and its drawing surface turn drawing calls into PDF content
 * operators, comparing the output as exact text. renderer builds one over a memory-backed writer
 * and an empty page dictionary. content serialises whatever its graphics have collected so far.
 * Further tests cover colour-space resources, template placement and export as a form XObject,
 * path segment transforms, value equality in hash sets, and DocumentRenderer's page walk with
 * progress events and a failing page.
 */
package com.ixleza.pdfdoc.generating.rendering;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.ResourceColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceHolder;
import com.ixleza.pdfdoc.generating.resourcehandling.colors.PdfColorSpaceResource;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPathSegment;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

public class ContentPageRendererTest {

    /**
     * Public so other tests can build a renderer. Each call makes fresh local resources and an
     * in-memory writer, and shares only the given global resources.
     */
    public static ContentPageRenderer renderer(GlobalResources resources) {
        return new ContentPageRenderer(resources, new LocalResources(), new PdfDocumentWriter(new MemoryImageOutputStream()),
                new PdfPage(null, new PdfDictionary()), false);
    }

    public static String content(ContentPageRenderer renderer) throws Exception {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        renderer.getGraphics().internalToStream(out);
        // ISO-8859-1 keeps one char per byte, so the operator text compares directly with the
        // expected string.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void drawingSurfaceWritesPathsPaintsClipsTransformsAndMarkedContent() throws Exception {
        ContentPageRenderer r = renderer(new GlobalResources());
        PdfDrawingSurface s = r.getDrawingSurface();
        // Drawing has to happen between begin and end. After end, both another end and addRect
        // throw PdfException.
        s.begin();
        s.beginMarkedContent("Artifact");
        s.addPath(Arrays.asList(PdfPathOperation.moveTo(1, 2), PdfPathOperation.lineTo(3.25, 4),
                PdfPathOperation.curveTo(new PdfPoint(5, 6), new PdfPoint(7, 8), new PdfPoint(9, 10)), PdfPathOperation.close()));
        // The fill colour rg is written before the path, and f* marks even-odd filling.
        s.fill(PdfFillMethod.EVEN_ODD, PdfColorFactory.fromRgb(1, 0, 0));
        // The offset point wraps the re in a cm to 100,200 and a cm back by -100,-200, so later
        // operators see the old matrix.
        s.addRect(new PdfBounds(0, 0, 10, 5), new PdfPoint(100, 200));
        // Round cap writes 1 J, bevel join 2 j, width 2 w and the dash [3 1] 1 d, all before the
        // stroke colour and the path.
        s.stroke(new PdfLineStyle(2, PdfLineCapStyle.ROUND, PdfLineJoinStyle.BEVEL, 10, new double[] { 3, 1 }, 1),
                PdfColorFactory.fromGray(0.5));
        s.addRect(new PdfBounds(0, 0, 1, 1));
        // The clip ends in W n, so the path sets the clip but is not painted.
        s.clip(PdfFillMethod.NON_ZERO_WINDING);
        s.addRect(new PdfBounds(0, 0, 1, 1));
        // The default style writes cap, join, width and dash back to 0 J, 0 j, 1 w and [] 0 d.
        // Both colours are already current, so none is written before B.
        s.fillAndStroke(PdfFillMethod.NON_ZERO_WINDING, PdfColorFactory.fromRgb(1, 0, 0), PdfLineStyle.getDefault(),
                PdfColorFactory.fromGray(0.5));
        s.endMarkedContent();
        s.end();
        // colours and line styles go before the path they paint; those already set are not written again
        assertEquals("/Artifact BMC\n1 0 0 rg\n1 2 m\n3.25 4 l\n5 6 7 8 9 10 c\nh\nf*\n"
                + "1 J\n2 j\n2 w\n[3 1] 1 d\n0.5 G\n1 0 0 1 100 200 cm\n0 0 10 5 re\n1 0 0 1 -100 -200 cm\nS\n"
                + "0 0 1 1 re\nW n\n0 J\n0 j\n1 w\n[] 0 d\n0 0 1 1 re\nB\nEMC\n", content(r));
        assertThrows(PdfException.class, s::end);
        assertThrows(IllegalArgumentException.class, () -> new PdfLineStyle(-1));
        // A three-entry dash pattern and a negative entry are both refused.
        assertThrows(IllegalArgumentException.class, () -> PdfLineStyle.getDefault().setDashPattern(new double[] { 1, 2, 3 }));
        assertThrows(IllegalArgumentException.class, () -> PdfLineStyle.getDefault().setDashPattern(new double[] { -1 }));
        // Line styles compare by value: width 1 equals the default, and width 2 does not.
        assertEquals(PdfLineStyle.getDefault(), new PdfLineStyle(1));
        assertNotEquals(PdfLineStyle.getDefault(), new PdfLineStyle(2));
        assertThrows(PdfException.class, () -> s.addRect(new PdfBounds(0, 0, 1, 1)));
    }

    @Test
    void coloursOfAColourSpaceResourceSelectTheSpaceUnderItsLocalNameAndStateIsSavedAndRestored() throws Exception {
        GlobalResources resources = new GlobalResources();
        // Registers a colour space resource under the name Lab in the global resources, built on
        // an empty list.
        resources.getColorSpaces().add("Lab", new PdfColorSpaceResource(new PdfColorSpaceHolder(new ArrayList<>())));
        ContentPageRenderer r = renderer(resources);
        r.gSave();
        // The first colour from the space selects it with cs under the local name CS1 and then
        // gives its components with sc. The stroke side does the same with CS and SC.
        r.applyFillColorToGraphics(new ResourceColor("Lab", null, 50, 10, 20));
        r.applyStrokeColorToGraphics(new ResourceColor("Lab", null, 0.5));
        // Q restores the state from before q, so the next gray 0 fill matches the restored default
        // and writes nothing.
        r.gRestore();
        r.applyFillColorToGraphics(PdfColorFactory.fromGray(0));
        // A device space name with no resource name writes the device operator directly, here k
        // for four CMYK components.
        r.applyFillColorToGraphics(new ResourceColor(null, "DeviceCMYK", 0, 0, 0, 1));
        assertEquals("q\n/CS1 cs\n50 10 20 sc\n/CS1 CS\n0.5 SC\nQ\n0 0 0 1 k\n", content(r));
        // An unknown resource name and a colour type the renderer does not handle both throw
        // PdfException.
        assertThrows(PdfException.class, () -> r.applyFillColorToGraphics(new ResourceColor("none", null, 1)));
        assertThrows(PdfException.class, () -> r.applyFillColorToGraphics(new com.ixleza.pdfdoc.generating.color.PdfColor() {
        }));
    }

    @Test
    void equalLineStylesAndPathOperationsAreOneKeyInAHashSet() {
        // A HashSet of size one shows that the equal objects also share a hash code.
        assertEquals(1, new java.util.HashSet<>(Arrays.asList(PdfLineStyle.getDefault(), new PdfLineStyle(1))).size());
        assertEquals(1, new java.util.HashSet<>(Arrays.asList(PdfPathOperation.moveTo(1, 2), PdfPathOperation.moveTo(1, 2))).size());
    }

    @Test
    void wipedGraphicsSetTheColoursAgain() throws Exception {
        ContentPageRenderer r = renderer(new GlobalResources());
        r.applyFillColorToGraphics(PdfColorFactory.fromRgb(1, 0, 0));
        // Wiping clears the written operators and the remembered colour, so the same red is
        // written again and appears only once.
        r.wipeOutExistingGraphics();
        r.applyFillColorToGraphics(PdfColorFactory.fromRgb(1, 0, 0));
        assertEquals("1 0 0 rg\n", content(r));
    }

    @Test
    void templatesArePlacedScaledToTheirBoundsAndRenderedAsFormsWithTheirResources() throws Exception {
        GlobalResources resources = new GlobalResources();
        // The template is 10 wide and 20 high and filled by one gray rectangle of the same size.
        DrawingTemplate template = new DrawingTemplate(new PdfBounds(0, 0, 10, 20));
        template.getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 10, 20), PdfColorFactory.fromGray(0.25)));
        // add returns the resource name that the template is placed by.
        String name = resources.getTemplates().add(template);
        ContentPageRenderer r = renderer(resources);
        r.getDrawingSurface().placeTemplate(name, new PdfBounds(5, 5, 20, 20));
        r.getDrawingSurface().placeTemplate(name, new PdfPoint(0, 0));
        // Bounds 20 by 20 at 5,5 scale the template by 20/10 = 2 and 20/20 = 1. Placing at a point
        // then first undoes that matrix: the inverse of 2 0 0 1 5 5 is 0.5 0 0 1 -2.5 -5, which
        // leaves an unscaled form at the origin.
        assertEquals("2 0 0 1 5 5 cm\n/R1 Do\n0.5 0 0 1 -2.5 -5 cm\n/R1 Do\n", content(r));
        assertThrows(PdfException.class, () -> r.getDrawingSurface().placeTemplate("none", new PdfPoint(0, 0)));

        PdfDictionary pageResources = new PdfDictionary();
        // ResourceAggregator gathers what the renderer used into the page resource dictionary,
        // which puts the template under XObject as R1.
        new com.ixleza.pdfdoc.generating.exporting.ResourceAggregator(r.getContext(), pageResources, null).aggregate(r);
        PdfStream form = (PdfStream) ((PdfDictionary) pageResources.get("XObject")).get("R1");
        // The form content wraps its drawing in its own q and Q pair.
        assertEquals("q\n0.25 g\n0 0 10 20 re\nf\nQ\n", new String(form.getData(), StandardCharsets.ISO_8859_1));
        // The BBox top value is the template height of 20.
        assertEquals(20, ((com.ixleza.pdfdoc.midlevel.PdfNumber) ((com.ixleza.pdfdoc.midlevel.PdfArray) form.get("BBox")).get(3)).getDValue());
    }

    @Test
    void pathSegmentsBecomeCubicOperationsTransformedOnTheWay() {
        List<PdfPathSegment> segments = Arrays.asList(PdfPathSegment.moveTo(0, 0), PdfPathSegment.curveTo(new PdfPoint(3, 3),
                new PdfPoint(6, 0)), PdfPathSegment.close());
        // A translation by 10 in x is applied to every point as the segments become operations.
        ArrayList<PdfPathOperation> ops = PdfPathSegment.appendToPdfPathWithTransform(new ArrayList<>(),
                PdfTransform.translate(10, 0), segments);
        // The curve from (0,0) with control (3,3) to (6,0) is raised to a cubic. Its control
        // points are start+2/3·(ctrl-start) = (2,2) and end+2/3·(ctrl-end) = (4,2), which the
        // shift of 10 turns into (12,2) and (14,2).
        assertEquals(Arrays.asList(PdfPathOperation.moveTo(10, 0),
                PdfPathOperation.curveTo(new PdfPoint(12, 2), new PdfPoint(14, 2), new PdfPoint(16, 0)), PdfPathOperation.close()), ops);
        // Scaling x by 2 maps (3,3) to (6,3) and (6,0) to (12,0).
        assertEquals(PdfPathSegment.curveTo(new PdfPoint(6, 3), new PdfPoint(12, 0)),
                segments.get(1).transform(PdfTransform.scale(2, 1)));
        // A close segment has no destination point, so asking for one throws.
        assertThrows(PdfException.class, () -> segments.get(2).getDestinationPoint());
    }

    @Test
    void equalPathSegmentsAreOneInAHashSet() {
        assertEquals(1, new java.util.HashSet<>(Arrays.asList(PdfPathSegment.curveTo(new PdfPoint(3, 3), new PdfPoint(6, 0)),
                PdfPathSegment.curveTo(new PdfPoint(3, 3), new PdfPoint(6, 0)))).size());
    }

    @Test
    void documentRendererWalksThePagesWithProgressEventsAndRethrowsAFailure() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        for (int i = 0; i < 2; i++) {
            PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 100, 100));
            page.getDrawingList().add(new PdfRectangle(new PdfBounds(i, i, 1, 1), PdfColorFactory.fromGray(0)));
            doc.getPages().add(page);
        }
        List<String> contents = new ArrayList<>();
        List<Integer> events = new ArrayList<>();
        // Each page gets a fresh ContentPageRenderer, and its content is recorded right after
        // drawing, so every page's operators are seen on their own.
        DocumentRenderer renderer = new DocumentRenderer() {
            @Override
            protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument d, BasePage page) {
                return renderer(d.getResources());
            }

            @Override
            protected void llGenerate(PdfGeneratedDocument d, BasePage page, PdfPageRenderer r) {
                ((PdfGeneratedPage) page).getDrawingList().render(r);
                try {
                    contents.add(content((ContentPageRenderer) r));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // Each event is packed as page×10+count. With count 2, the run 2,2,2,12,12,22 means three
        // events at page 0, two at page 1 and one at page 2.
        renderer.addDocumentProgressListener(e -> events.add(e.getPage() * 10 + e.getCount()));
        renderer.render(doc);
        // Each rectangle is filled inside its own q/Q pair, at the offset i of its page.
        assertEquals(Arrays.asList("q\n0 0 1 1 re\nf\nQ\n", "q\n1 1 1 1 re\nf\nQ\n"), contents);
        assertEquals(Arrays.asList(2, 2, 2, 12, 12, 22), events);

        ((PdfGeneratedPage) doc.getPages().get(1)).getDrawingList().add(new PdfRectangle(new PdfBounds(0, 0, 1, 1), null));
        // The rectangle added to the second page has a null colour, so rendering the document
        // again throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> renderer.render(doc));
        assertEquals(22, events.get(events.size() - 1));
    }
}
