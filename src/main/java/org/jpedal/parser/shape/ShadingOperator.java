/*
 * Fills the current drawing area with a shading pattern. The shading dictionary is looked up by
 * key in the parser context, and the area is the graphics state's clip, or the whole page box when
 * there is no clip. The method builds a colour space and a ShadedPaint from that dictionary. It
 * stores the paint and render mode in the graphics state and then asks the renderer to draw the
 * shape. Any exception in that sequence is caught, and it is logged only when debug logging is on.
 */
package org.jpedal.parser.shape;

import com.fenrevia.pdf.color.shading.ShadedPaint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Map;

import org.jpedal.color.ColorFactory;
import org.jpedal.color.ColorSpace2;
import org.jpedal.color.CustomPaint;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ParserContext;
import org.jpedal.render.RenderType;
import org.jpedal.render.Renderer;
import org.jpedal.utils.DebugLog;

public class ShadingOperator {

    public static void applyShading(final String shadingKey, final ParserContext parserContext, final PdfGraphicsState gs, final boolean isInverted, final Map xobjectOC, final int PageNum, final ObjectReader currentPdfFile, final PageInfo pageInfo, final Renderer renderer){
        // The key is tried under object category 5 first, falling back to category 4 when nothing
        // is found there.
        FormDictionary shading= (FormDictionary)parserContext.getObject(5,shadingKey);
        if(shading==null)
            shading= (FormDictionary)parserContext.getObject(4,shadingKey);

        Shape shape=null;
        if(shape==null)
            shape = gs.getClip();

        // Without a clip, the fill covers the full page rectangle for PageNum.
        if(shape==null)
            shape = new Rectangle(pageInfo.getX(PageNum),pageInfo.getY(PageNum), pageInfo.getWidth(PageNum),pageInfo.getHeight(PageNum));

        // This extra draw of the shape happens only when the renderer is enabled and the context
        // has no shading cache.
        if(renderer.isEnabled() && parserContext.shadingCache==null){
            renderer.draw(shape, gs, 7, true);
        }

        try {

            final ColorSpace2 globalObjColSpace = ColorFactory.create(currentPdfFile, shading.getValue(2087749783), xobjectOC);
            globalObjColSpace.setInverted(isInverted);

            final CustomPaint gradPaint = new ShadedPaint(shading, isInverted, globalObjColSpace, currentPdfFile,
                                                          gs.shadingMatrix, false, gs.shadingMatrix, true);

            // A shading matrix with a zero diagonal and positive off-diagonal terms, such as
            // [[0,1],[1,0]], swaps the axes; in SMASK render mode that case switches the paint to
            // a different rendering type.
            if(gs.shadingMatrix[0][0]==0 && gs.shadingMatrix[0][1]>0 && gs.shadingMatrix[1][0]>0 && gs.shadingMatrix[1][1]==0 &&
                    renderer.getRenderMode().equals(RenderType.SMASK)){
                gradPaint.setRenderingType(8);
            }

            // Render mode and paint must be set before the draw call, since the renderer takes
            // them from gs.
            gs.setRenderMode(2);
            gs.setPaint(gradPaint);

            parserContext.storeObject(1,globalObjColSpace.getID(), "");
            renderer.draw(shape, gs, 70);
        } catch (Exception e) {
            if(DebugLog.isEnabled())
                DebugLog.log(TEXT + e.getMessage());
        }
    }
    /**
     * Prefix for the log message, assigned once in the static block below.
     */
    private static final String TEXT;
    static {
        String TEXT_S = "";
        TEXT = TEXT_S.intern();
    }
}
