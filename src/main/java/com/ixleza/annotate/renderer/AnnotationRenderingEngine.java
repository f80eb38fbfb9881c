/*
 * renderAnnotation sets up a copy of the environment's graphics and calls the subclass's render,
 * which draws in plain annotation coordinates using the helpers paintShape and paintText. Both
 * helpers clip on their own graphics copies, so their clips do not reach the caller.
 */
package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationFont;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.imaging.Color;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Renders one kind of annotation through Java2D: the base places the annotation (location, mirroring,
 * rotation about its centre, then its transform) and the kind draws into its rectangle.
 */
public abstract class AnnotationRenderingEngine {

    public void renderAnnotation(AnnotationData annotation, BufferedImageRenderEnvironment env) {
        // Working on a copy that is disposed in finally keeps these transforms off the
        // environment's graphics.
        Graphics2D g = (Graphics2D) env.getGraphics().create();
        try {
            Point2D.Double location = annotation.getLocation();
            Rectangle2D rect = new Rectangle2D.Double(location.x, location.y, annotation.getWidth(), annotation.getHeight());
            // Each call concatenates, so drawn points are mirrored first, then rotated about the
            // centre, then transformed; that matches the order getBounds in AnnotationData uses
            // for rotation and transform.
            if (annotation.getTransform() != null) {
                g.transform(annotation.getTransform());
            }
            g.rotate(Math.toRadians(annotation.getRotation()), rect.getCenterX(), rect.getCenterY());
            if (annotation.isMirroredHorizontally()) {
                g.translate(2 * rect.getCenterX(), 0);
                // Translating by twice the centre and then scaling by -1 flips x about the centre;
                // for example, with centre 50, x 30 maps to 70.
                g.scale(-1, 1);
            }
            if (annotation.isMirroredVertically()) {
                g.translate(0, 2 * rect.getCenterY());
                g.scale(1, -1);
            }
            render(annotation, g, rect);
        } finally {
            g.dispose();
        }
    }

    /**
     * Draws the annotation into its rectangle.
     */
    protected abstract void render(AnnotationData annotation, Graphics2D g, Rectangle2D rect);

    protected static java.awt.Color toAwtColor(Color color) {
        return new java.awt.Color(color.getR(), color.getG(), color.getB(), color.getA());
    }

    /**
     * Fills the shape with the brush and strokes it with the pen inside it; either may be null.
     */
    protected static void paintShape(Graphics2D g, Shape shape, AnnotationBrush fill, AnnotationPen outline) {
        if (fill != null) {
            g.setColor(toAwtColor(fill.getColor()));
            g.fill(shape);
        }
        // A pen of width 0 or less draws nothing.
        if (outline != null && outline.getWidth() > 0) {
            Graphics2D clipped = (Graphics2D) g.create();
            // a stroke twice as wide, clipped to the shape, keeps the pen's ink inside the shape
            clipped.clip(shape);
            // For example, a 3-wide pen gives a 6-wide stroke, of which the 3 inside the shape
            // remain.
            clipped.setStroke(new BasicStroke(2 * outline.getWidth()));
            clipped.setColor(toAwtColor(outline.getColor()));
            clipped.draw(shape);
            clipped.dispose();
        }
    }

    /**
     * Draws the lines of the text within the rectangle less its padding, left aligned or centred.
     */
    protected static void paintText(Graphics2D g, String text, AnnotationFont font, AnnotationBrush brush,
            Rectangle2D rect, double padding, boolean centred) {
        // Draws nothing when the text is empty or the font or brush is missing.
        if (text == null || text.length() == 0 || brush == null || font == null) {
            return;
        }
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FAMILY, font.getName());
        attributes.put(TextAttribute.SIZE, font.getSize());
        attributes.put(TextAttribute.WEIGHT, font.getBold() ? TextAttribute.WEIGHT_BOLD : TextAttribute.WEIGHT_REGULAR);
        attributes.put(TextAttribute.POSTURE, font.getItalic() ? TextAttribute.POSTURE_OBLIQUE : TextAttribute.POSTURE_REGULAR);
        if (font.getUnderline()) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        if (font.getStrikeout()) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }
        Graphics2D tg = (Graphics2D) g.create();
        try {
            Rectangle2D inner = new Rectangle2D.Double(rect.getX() + padding, rect.getY() + padding,
                    rect.getWidth() - 2 * padding, rect.getHeight() - 2 * padding);
            // Text running past the padded rectangle is clipped.
            tg.clip(inner);
            tg.setFont(Font.getFont(attributes));
            tg.setColor(toAwtColor(brush.getColor()));
            FontMetrics fm = tg.getFontMetrics();
            // split drops trailing empty strings, so trailing newlines add no lines.
            String[] lines = text.split("\n");
            // Centred text starts half the block height above the centre; for example, 3 lines of
            // height 20 around y 100 start at 70. Each line is drawn at its top plus the ascent,
            // which places its baseline.
            double y = centred ? inner.getCenterY() - lines.length * fm.getHeight() / 2.0 : inner.getY();
            for (String line : lines) {
                double x = centred ? inner.getCenterX() - fm.stringWidth(line) / 2.0 : inner.getX();
                tg.drawString(line, (float) x, (float) (y + fm.getAscent()));
                y += fm.getHeight();
            }
        } finally {
            tg.dispose();
        }
    }
}
