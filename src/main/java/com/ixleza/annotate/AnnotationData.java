package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The data every annotation has: its size, location, rotation, transform, mirroring and the colours it uses.
 */
public abstract class AnnotationData implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private double width;
    private double height;
    private Point2D.Double location = new Point2D.Double();
    private double rotation;
    private AffineTransform transform;
    private boolean mirroredHorizontally;
    private boolean mirroredVertically;
    // one entry for each brush or pen that uses the colour
    private final ArrayList<Color> colors = new ArrayList<>();

    protected AnnotationData()
    {
    }

    @AtalaXmpProp
    public double getWidth()
    {
        return width;
    }

    public void setWidth(double width)
    {
        this.width = width;
    }

    @AtalaXmpProp
    public double getHeight()
    {
        return height;
    }

    public void setHeight(double height)
    {
        this.height = height;
    }

    @AtalaXmpProp
    public Point2D.Double getLocation()
    {
        return location;
    }

    public void setLocation(Point2D.Double location)
    {
        this.location = location;
    }

    /**
     * Gets the rotation in degrees, clockwise about the annotation's centre.
     */
    @AtalaXmpProp
    public double getRotation()
    {
        return rotation;
    }

    public void setRotation(double rotation)
    {
        this.rotation = rotation;
    }

    /**
     * Gets the transform applied to the annotation after its rotation, or null.
     */
    public AffineTransform getTransform()
    {
        return transform;
    }

    public void setTransform(AffineTransform transform)
    {
        this.transform = transform;
    }

    public boolean isMirroredHorizontally()
    {
        return mirroredHorizontally;
    }

    public boolean isMirroredVertically()
    {
        return mirroredVertically;
    }

    /**
     * Mirrors the annotation across the given axis, or takes that mirroring back.
     */
    public void mirror(MirrorDirection direction, boolean mirrored)
    {
        if (direction == MirrorDirection.HORIZONTAL)
            mirroredHorizontally = mirrored;
        else
            mirroredVertically = mirrored;
    }

    /**
     * Gets the bounds of the annotation once rotated and transformed.
     */
    public Rectangle2D getBounds()
    {
        Rectangle2D rect = new Rectangle2D.Double(location.x, location.y, width, height);
        AffineTransform at = transform != null ? new AffineTransform(transform) : new AffineTransform();
        at.rotate(Math.toRadians(rotation), rect.getCenterX(), rect.getCenterY());
        return at.createTransformedShape(rect).getBounds2D();
    }

    protected void addColor(Color color)
    {
        colors.add(color);
    }

    protected void removeColor(Color color)
    {
        colors.remove(color);
    }

    /**
     * Copies the base data of this annotation to the given one.
     */
    protected void cloneBaseData(AnnotationData data)
    {
        data.width = width;
        data.height = height;
        data.location = location != null ? (Point2D.Double) location.clone() : null;
        data.rotation = rotation;
        data.transform = transform != null ? new AffineTransform(transform) : null;
        data.mirroredHorizontally = mirroredHorizontally;
        data.mirroredVertically = mirroredVertically;
    }

    @Override
    public abstract Object clone();

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(width, height, location, rotation);
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof AnnotationData))
            return false;
        AnnotationData data = (AnnotationData) other;
        return width == data.width && height == data.height && rotation == data.rotation
                && java.util.Objects.equals(location, data.location)
                && java.util.Objects.equals(transform, data.transform)
                && mirroredHorizontally == data.mirroredHorizontally
                && mirroredVertically == data.mirroredVertically;
    }
}
