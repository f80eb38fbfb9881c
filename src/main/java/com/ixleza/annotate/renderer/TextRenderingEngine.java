package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.TextData;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Renders TextData: its fill and outline, and its text from the top left within the padding.
 */
class TextRenderingEngine extends AnnotationRenderingEngine {
    @Override
    protected void render(AnnotationData annotation, Graphics2D g, Rectangle2D rect) {
        TextData text = (TextData) annotation;
        paintShape(g, rect, text.getFill(), text.getOutline());
        paintText(g, text.getText(), text.getFont(), text.getFontBrush(), rect, text.getPadding(), false);
    }
}
