/*
 * Turns drawing calls for paths, rectangles, painting, clipping, images, templates and marked
 * content into graphics operators issued through a ContentPageRenderer. It also mirrors the line
 * style and current transformation matrix in the renderer's graphics state, so unchanged settings
 * are not written again. Calls to begin and end form brackets that may nest, and the renderer is
 * told only when the outermost bracket opens or closes. Path, rectangle, painting and clipping
 * calls require an open bracket. Transformed drawing applies the transform, emits the operators,
 * then applies the inverse, and a non-invertible transform draws nothing.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageResource;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

import java.util.Arrays;

class StreamDrawingSurface extends PdfDrawingSurface {
    /**
     * Renderer that supplies the graphics writer, the cached graphics state and the global image
     * and template resources used by every drawing call.
     */
    ContentPageRenderer context;
    /**
     * Count of begin calls not yet matched by end; a value above zero means the surface is open.
     */
    int depth;

    public StreamDrawingSurface(ContentPageRenderer context) {
        this.context = context;
    }
    
    private boolean isActive() {
        return depth > 0;
    }

    @Override
    public void begin() {
        // Only the outermost begin notifies the renderer, so begin, begin, end, end produces one
        // begun and one ended notification.
        if (!isActive()) {
            this.context.drawingSurfaceBegun();
        }
        this.depth ++;        
    }
    
    private void requireActive() {
        if (!isActive()) {
            // The messages array is indexed by call site, so each throw here and below draws its
            // text from a fixed slot of the static table.
            throw new PdfException(messages[20]);
         }
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> ops) {
        if (ops == null) {
            throw new IllegalArgumentException(messages[9]);
        }

        requireActive();

        // Delegates to the transform overload; the identity transform is skipped by
        // applyTransformation, so no matrix operators are written.
        addPath(ops, PdfTransform.identity());
    }

    @Override
    public void addPath(Iterable<PdfPathOperation> ops, PdfPoint origin) {
        if (ops == null) {
            throw new IllegalArgumentException(messages[7]);
        }

        requireActive();

        // An origin becomes a pure translation, so the operation points are offset by origin x and
        // y.
        addPath(ops, PdfTransform.translate(origin.getX(), origin.getY()));        
    }
    
    @Override
    public void addPath(Iterable<PdfPathOperation> ops, PdfTransform xform) {
        if (ops == null) {
            throw new IllegalArgumentException(messages[14]);
        }
        if (xform == null) {
            throw new IllegalArgumentException(messages[13]);
        }

        requireActive();
        
        if (!xform.isInvertable()) {
            // A transform that cannot be inverted could not be undone afterwards, so the path is
            // dropped entirely rather than leaving the matrix changed.
            return;
        }

        PdfTransform ixform = xform.getInverse();

        // Operation points stay in their own coordinates; the transform is applied to the matrix
        // instead, and the inverse below returns the matrix and the tracked CTM to their earlier
        // value.
        applyTransformation(xform);

        for (PdfPathOperation op: ops) {
            switch (op.getAction()) {
                // MOVE and LINE read only the first point, while CURVE reads three points as two
                // control points followed by the end point.
                case MOVE:
                    context.getGraphics().moveTo(
                            op.getPoints().get(0).getX(),
                            op.getPoints().get(0).getY()
                            );
                    break;
                case LINE:
                    context.getGraphics().lineTo(
                            op.getPoints().get(0).getX(),
                            op.getPoints().get(0).getY()
                            );
                    break;
                case CURVE:
                    context.getGraphics().curveTo(
                            op.getPoints().get(0).getX(),
                            op.getPoints().get(0).getY(),
                            op.getPoints().get(1).getX(),
                            op.getPoints().get(1).getY(),
                            op.getPoints().get(2).getX(),
                            op.getPoints().get(2).getY()
                            );
                    break;
                case CLOSE:
                    context.getGraphics().closePath();
                    break;
                default:
                    // Any action outside the four handled ones aborts with an exception, possibly
                    // after earlier operations of the same path were already emitted.
                    throw new PdfException(messages[15]);
            }
        }

        applyTransformation(ixform);        
    }

    @Override
    public void addRect(PdfBounds rect) {
        requireActive();

        addRect(rect, PdfTransform.identity());        
    }
    
    @Override
    public void addRect(PdfBounds rect, PdfPoint origin) {
        requireActive();
        
        addRect(rect, PdfTransform.translate(origin.getX(), origin.getY()));
    }
    
    @Override
    public void addRect(PdfBounds rect, PdfTransform xform) {
        if (xform == null) {
            throw new IllegalArgumentException(messages[21]);
        }

        requireActive();

        if (!xform.isInvertable()) {
            return;
        }

        PdfTransform ixform = xform.getInverse();

        applyTransformation(xform);
        // The rectangle is written from its left-bottom corner with width and height, in the
        // coordinates set up by the transform above.
        context.getGraphics().rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
        applyTransformation(ixform);
    }

    @Override
    public void stroke(PdfLineStyle style, PdfColor color) {
        if (style == null) {
            throw new IllegalArgumentException(messages[16]);
        }
        if (color == null) {
            throw new IllegalArgumentException(messages[17]);
        }

        requireActive();

        // Line style and stroke color are set before the stroke operator so they take effect for
        // this path.
        applyLineStyle(style);
        context.applyStrokeColorToGraphics(color);
        context.getGraphics().stroke(false);
    }

    @Override
    public void fill(PdfFillMethod method, PdfColor color) {
        if (color == null) {
            throw new IllegalArgumentException(messages[5]);
        }

        requireActive();
        
        context.applyFillColorToGraphics(color);

        // Only EVEN_ODD selects the even-odd rule; any other method, null included, yields false.
        context.getGraphics().fill(method == PdfFillMethod.EVEN_ODD);
    }

    @Override
    public void fillAndStroke(PdfFillMethod method, PdfColor fillColor, PdfLineStyle style, PdfColor strokeColor) {
        if (style == null) {
            throw new IllegalArgumentException(messages[10]);
        }
        if (fillColor == null) {
            throw new IllegalArgumentException(messages[11]);
        }
        if (strokeColor == null) {
            throw new IllegalArgumentException(messages[12]);
        }

        requireActive();
        // Fill color, line style and stroke color are all set before the combined operator,
        // because one operator paints both fill and outline.
        context.applyFillColorToGraphics(fillColor);
        applyLineStyle(style);
        context.applyStrokeColorToGraphics(strokeColor);
        context.getGraphics().fillStroke(false, method == PdfFillMethod.EVEN_ODD);
    }
    
    @Override
    public void clip(PdfFillMethod method) {
        // The single-argument form passes false for the compatibility flag.
        clip(method, false);
    }
    
    @Override
    public void clip(PdfFillMethod method, boolean compatibility) {
        requireActive();

        context.getGraphics().clip(method == PdfFillMethod.EVEN_ODD, compatibility);
    }

    @Override
    public void end() {
        if (!isActive()) {
            // An end with no open begin is an error instead of letting depth go negative.
            throw new PdfException(messages[3]);
        }
        this.depth --;
        if (!isActive()) {
            // The renderer is notified only when the last open bracket closes.
            this.context.drawingSurfaceEnded();
        }
    }

    private void applyLineStyle(PdfLineStyle style) {
        if (style == null) {
            throw new IllegalArgumentException(messages[1]);
        }

        // Each setting is compared with the cached graphics state and written only when it
        // differs; the cache is updated alongside the operator so the two stay in step.
        if (context.getGState().getLineStyle().getCapStyle() != style.getCapStyle()) {
            context.getGState().getLineStyle().setCapStyle(style.getCapStyle());
            context.getGraphics().setLineCap(style.getCapStyle().toMLLineCapStyle());
        }

        if (context.getGState().getLineStyle().getJoinStyle() != style.getJoinStyle()) {
            context.getGState().getLineStyle().setJoinStyle(style.getJoinStyle());
            context.getGraphics().setLineJoin(style.getJoinStyle().toMLLineJoinStyle());
        }

        if (context.getGState().getLineStyle().getMiterLimit() != style.getMiterLimit()) {
            context.getGState().getLineStyle().setMiterLimit(style.getMiterLimit());
            context.getGraphics().setMiterLimit(style.getMiterLimit());
        }

        if (context.getGState().getLineStyle().getWidth() != style.getWidth()) {
            context.getGState().getLineStyle().setWidth(style.getWidth());
            context.getGraphics().setLineWidth(style.getWidth());
        }

        applyDashPattern(style.getDashPattern(), style.getDashPhase());
    }

    private void applyDashPattern(double[] pattern, int phase) {
        // Nothing is written when both the phase and every pattern element match the cached
        // values.
        if (context.getGState().getLineStyle().getDashPhase() == phase
                && !dashPatternsDiffer(pattern, context.getGState().getLineStyle().getDashPattern()))
        {
            return;
        }

        // One copy goes to both the writer and the cache, so later changes to the caller's array
        // cannot alter the cached pattern.
        double[] patternCopy = Arrays.copyOf(pattern, pattern.length);
        context.getGraphics().setDashPattern(patternCopy, phase);
        context.getGState().getLineStyle().setDashPhase(phase);
        context.getGState().getLineStyle().setDashPattern(patternCopy);
    }
    
    private boolean dashPatternsDiffer(double[] p1, double[] p2) {
        // Patterns of different length always differ; for example [3, 2] against [3] returns true,
        // while [3, 2] against [3, 2] returns false.
        if (p1.length != p2.length) {
            return true;
        }
        for (int i = 0; i < p2.length; i ++) {
            if (p1[i] != p2[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyTransformation(PdfTransform xform) {
        // Identity transforms are skipped so no redundant matrix operator is emitted.
        if (xform.isIdentity()) {
            return;
        }
        context.getGraphics().transform(xform);
        // The same matrix is concatenated onto the tracked CTM so the cached state follows what
        // the written stream does.
        context.getGState().getCTM().concat(xform);
    }
    
    @Override
    public void placeImage(String imageName, String colorSpaceName, PdfPoint leftBottom) {
        PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
        if (image == null) {
            throw new PdfException(messages[8] + imageName);
        }
        // Placing at a point uses the image's own width and height as the target size, so the
        // image appears at its natural size with its left-bottom corner at the point.
        placeImage(imageName, colorSpaceName, new PdfBounds(leftBottom.getX(), leftBottom.getY(),
                            image.getImageInfo().getWidth(),
                            image.getImageInfo().getHeight()));
    }

    @Override
    public void placeImage(String imageName, String colorSpaceName, PdfBounds rect) {
        PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
        if (image == null) {
            throw new PdfException(messages[4] + imageName);
        }

        // An image is painted into a unit square, so scaling by the target size and setting the
        // translation slots gives, for a rectangle at left 10, bottom 20, width 200, height 100,
        // the matrix [200 0 0 100 10 20].
        PdfTransform xform = PdfTransform.scale(rect.getWidth(), rect.getHeight());
        // Matrix slots 4 and 5 hold the horizontal and vertical translation.
        xform.getMatrix()[4] = rect.getLeft();
        xform.getMatrix()[5] = rect.getBottom();

        drawImage(imageName, image, colorSpaceName, xform);
    }


    @Override
    public void placeImage(String imageName, String colorSpaceName, PdfTransform xform) {
        PdfImageResource image = context.getGlobalResources().getImages().get(imageName);
        if (image == null) {
            throw new PdfException(messages[19] + imageName);
        }

        drawImage(imageName, image, colorSpaceName, xform);
    }

    private void drawImage(String imageName, PdfImageResource image, String colorSpaceName, PdfTransform xform) {

        if (!xform.isInvertable()) {
            return;
        }

        PdfTransform ixform = xform.getInverse();

        applyTransformation(xform);

        // The color space and image are registered with the renderer before painting; the returned
        // name is what the xObject operator refers to.
        context.referToColorSpace(colorSpaceName);
        String ref = context.referToImage(imageName);

        context.getGraphics().xObject(ref);

        applyTransformation(ixform);

    }

    @Override
    public void placeTemplate(String templateName,PdfPoint leftBottom) {
        PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
        if (template == null) {
            throw new PdfException(messages[6] + templateName);
        }
        // Placing at a point keeps the template's own bounds size, which gives a scale of 1 in
        // placeTemplate below.
        placeTemplate(templateName, new PdfBounds(leftBottom.getX(), leftBottom.getY(),
                            template.getTemplate().getBounds().getWidth(),
                            template.getTemplate().getBounds().getHeight())
                     );
    }
    
    
    @Override
    public void placeTemplate(String templateName, PdfBounds rect) {
        PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
        if (template == null) {
            throw new PdfException(messages[2] + templateName);
        }

        PdfBounds templateBounds = template.getTemplate().getBounds();
        // A template draws in its own units, so the scale is the ratio of target to template size;
        // a 100 by 50 template placed into a 200 by 100 rectangle gets scale 2 on both axes.
        PdfTransform xform = PdfTransform.scale(rect.getWidth() / templateBounds.getWidth(), rect.getHeight() / templateBounds.getHeight());
        xform.getMatrix()[4] = rect.getLeft();
        xform.getMatrix()[5] = rect.getBottom();

        drawTemplate(templateName, template, xform);
    }

    @Override
    public void placeTemplate(String templateName, PdfTransform xform) {
        PdfTemplateResource template = context.getGlobalResources().getTemplates().get(templateName);
        if (template == null) {
            throw new PdfException(messages[0] + templateName);
        }

        drawTemplate(templateName, template, xform);
    }
    
    private void drawTemplate(String templateName, PdfTemplateResource template, PdfTransform xform) {
        if (!xform.isInvertable()) {
            return;
        }

        PdfTransform ixform = xform.getInverse();

        applyTransformation(xform);

        // The template is registered with the renderer, and the returned name is passed to the
        // xObject operator.
        String ref = context.referToTemplate(templateName);
        context.getGraphics().xObject(ref);

        applyTransformation(ixform);

    }

    @Override
    public void beginMarkedContent(String tag) {
        // Marked content does not check whether the surface is open, and pairing each begin with
        // an end is left to the caller.
        if (tag == null) {
            throw new IllegalArgumentException(messages[18]);
        }
        context.getGraphics().BMC(tag);
    }

    @Override
    public void endMarkedContent() {
        context.getGraphics().EMC();
    }

    /**
     * Error message table, filled once when the class is initialized, before any instance method
     * can throw.
     */
    private static final String[] messages;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        messages = new String[encoded.length];
        // Each literal is decoded on its own, and its slot matches the index used at the throw
        // sites.
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR scrambling applied to the message literals.
    private static String decode(String s) {
        char[] c = s.toCharArray();
        for (int j = 0; j < c.length; j++) {
            int key;
            // The key is chosen by character position and repeats every five characters.
            switch (j % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 5;
                    break;
            }
            c[j] = (char) (c[j] ^ key);
        }
        // Interning means equal decoded messages share one String instance.
        return new String(c).intern();
    }
}
