/*
 * Applies a shading resource named Sh0 to a graphics state with no clip. The test checks that the
 * fill becomes a ShadedPaint and that the renderer is asked to draw the whole page rectangle with
 * it.
 */
package org.jpedal.parser.shape;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.fenrevia.pdf.color.shading.ShadedPaint;
import java.awt.Rectangle;
import java.util.HashMap;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ParserContext;
import org.jpedal.render.RenderType;
import org.jpedal.render.Renderer;
import org.junit.jupiter.api.Test;

class ShadingOperatorTest {

    @Test
    void shadingPaintsThePageWhenNoClip() {
        ParserContext context = new ParserContext();
        // The shading is stored by name in table 4 as a dictionary with no entries.
        context.putObject(4, "Sh0", new FormDictionary("4 0 R"));
        PageInfo pages = new PageInfo(1);
        pages.setPage(1, 0, 0, 612, 792, 0);
        Renderer renderer = mock(Renderer.class);
        // The mock reports DISPLAY as its render mode.
        when(renderer.getRenderMode()).thenReturn(RenderType.DISPLAY);
        PdfGraphicsState gs = new PdfGraphicsState();

        ShadingOperator.applyShading("Sh0", context, gs, false, new HashMap<>(), 1, new ObjectReader("f"), pages, renderer);
        assertInstanceOf(ShadedPaint.class, gs.getNonstrokeColor());
        // With no clip, the area drawn is the page from setPage, 612 by 792 at 0,0, and the last
        // argument must be exactly 70.
        verify(renderer).draw(new Rectangle(0, 0, 612, 792), gs, 70);
    }
}
