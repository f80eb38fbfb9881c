/*
 * render gets the rectangle already placed by renderAnnotation and hands the shape and the text to
 * paintShape and paintText.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.RubberStampData;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Renders RubberStampData: a rectangle with rounded corners, filled and outlined, its text centred.
 */
class RubberStampRenderingEngine extends AnnotationRenderingEngine {
    @Override
    protected void render(AnnotationData annotation, Graphics2D g, Rectangle2D rect) {
        RubberStampData stamp = (RubberStampData) annotation;
        // Arcs are diameters, so a radius of 5 gives 10.
        double arc = 2 * stamp.getCornerRadius();
        paintShape(g, new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), arc, arc),
                stamp.getFill(), stamp.getOutline());
        // Text is clipped to the square-cornered rectangle less padding, not to the rounded shape.
        paintText(g, stamp.getText(), stamp.getFont(), stamp.getFontBrush(), rect, stamp.getPadding(), true);
    }
}
