package com.ixleza.annotate;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;

/**
 * A rubber stamp annotation's annotation data.
 */
public class RubberStampData extends AnnotationData
{
    private static final long serialVersionUID = 1L;
    
    private String text = "";
    private AnnotationFont font = new AnnotationFont();
    private float cornerRadius;
    private AnnotationBrush fontBrush;
    private AnnotationBrush fill;
    private AnnotationPen outline;
    private float padding;
    
    /**
     * Constructs a new empty RubberStampData.
     */
    public RubberStampData()
    {
        super();
        ImagingProduct.checkLicense();
        this.setFontBrush(new AnnotationBrush(new Color(0, 0, 0)));
        this.setOutline(new AnnotationPen(new Color(0, 0, 0), 1.0F));
        this.setFill(new AnnotationBrush(new Color(255, 255, 255)));
    }
    
    /**
     * Gets the rubber stamp's text.
     * <p>
     * A string containing the text to display within the rubber stamp. 
     *
     * @return a string containing the text to display within the rubber stamp.
     */
    @AtalaXmpProp
    public String getText()
    {
        return text;
    }
    /**
     * Sets the rubber stamp's text.
     * @param text the text to display within the rubber stamp
     */
    
    public void setText(String text)
    {
        this.text = text;
    }
    
    /**
     * The font used by this rubber stamp's text.
     * @return AnnotationFont
     */
    @AtalaXmpProp
    public AnnotationFont getFont()
    {
        return font;
    }
    /**
     * Sets the font to use for this rubber stamp's text.
     * @param font to use for the text.
     */
    public void setFont(AnnotationFont font)
    {
        this.font = font;
    }
    
    /**
     * Gets this rubber stamp's corner radius.
     * @return this rubber stamp's corner radius
     */
    @AtalaXmpProp
    public float getCornerRadius()
    {
        return cornerRadius;
    }
    /**
     * Sets this rubber stamp's corner radius.
     * @param radius of this rubber stamp's corner.
     */
    public void setCornerRadius(float radius)
    {
        this.cornerRadius = radius;
    }
    
    
    /**
     * Gets the rubber stamp's font brush.
     * <p>
     * A font brush is used for filling the area of the font's text.
     * </p>
     * @return AnnotationBrush
     */
    @AtalaXmpProp
    public AnnotationBrush getFontBrush()
    {
        return fontBrush;
    }
    /**
     * Sets the Font Brush for this rubber stamp.
     * <p>
     * A font brush is used for filling the area of the font's text.
     * </p>
     * @param brush to fill the font
     */
    public void setFontBrush(AnnotationBrush brush)
    {
        if (getFontBrush() != null)
        {
            removeColor(getFontBrush().getColor());
        }
        if (brush != null)
        {
            addColor(brush.getColor());
        }
        this.fontBrush = brush;
    }
    
    /**
     * Gets the rubber stamp's fill brush.
     * <p>
     * A fill brush is used for filling the interior of the rubber stamp.
     * </p>
     * @return AnnotationBrush
     */
    @AtalaXmpProp
    public AnnotationBrush getFill()
    {
        return fill;
    }
    /**
     * Sets the fill for this rubber stamp.
     * <p>
     * A fill brush is used for filling the interior of the rubber stamp.
     * </p>
     * @param brush used to fill the interior of the stamp.
     */
    public void setFill(AnnotationBrush brush)
    {
        if (getFill() != null)
        {
            removeColor(getFill().getColor());
        }
        if (brush != null)
        {
            addColor(brush.getColor());
        }
        this.fill = brush;
    }
    
    /**
     * Gets the pen used to outline the rubber stamp
     * 
     * <p>
     * The outline pen is used to outline the border of the rubber stamp with a pen of a certain
     * color and thickness.
     * </p>
     * @return the pen used to outline the rubber stamp.
     */
    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }
    /**
     * Sets the outline pen for the rubber stamp
     * 
     * <p>
     * The outline pen is used to outline the border of the rubber stamp.
     * </p>
     * @param pen that will be used to outline the rubber stamp.
     */
    public void setOutline(AnnotationPen pen)
    {
        if (getOutline() != null)
        {
            removeColor(getOutline().getColor());
        }
        if (pen != null)
        {
            addColor(pen.getColor());
        }
        this.outline = pen;
    }
    
    /**
     * Gets the padding of the text inside the rubber stamp, from the edge.
     * @return padding
     */
    @AtalaXmpProp
    public float getPadding()
    {
        return padding;
    }
    /**
     * Sets the padding of the text inside the rubber stamp, from the edge.
     * @param padding new value
     */
    public void setPadding(float padding)
    {
        this.padding = padding;
    }
    
    
    /**
     * Sets the base data for the given AnnotationData.
     * @param data AnnotationData to set the base data.
     */
    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        RubberStampData cloned = com.ixleza.internals.reflection.TypeCast.as(data, RubberStampData.class);
        cloned.text = text;
        cloned.setFont(font != null ? font.clone() : null);
        cloned.setFontBrush(fontBrush != null ? fontBrush.clone() : null);
        cloned.setFill(fill != null ? fill.clone() : null);
        cloned.setOutline(outline != null ? outline.clone() : null);
        cloned.cornerRadius = this.cornerRadius;
        cloned.padding = this.padding;
    }
    
    /**
     * Returns a clone of this RubberStampData.
     * @return a clone of this.
     */
    @Override
    public Object clone()
    {
        RubberStampData cloned = new RubberStampData();
        cloneBaseData(cloned);
        return cloned;
    }
    
    /**
     * Gets if this object equals another object
     * @param other object to compare with
     * @return true if they are equal, otherwise false
     */
    @Override
    public boolean equals(Object other)
    {
        RubberStampData data = other instanceof RubberStampData ? (RubberStampData)other : null;
        if (data == null)
            return false;
        
        if (!super.equals(data))
            return false;

        if (!java.util.Objects.equals(text, data.text))
            return false;

        if (font == null || font.equals(data.font) == false)
        {
            if (font != null || data.font != null)
                return false;
        }

        if (fontBrush == null || fontBrush.equals(data.fontBrush) == false)
        {
            if (fontBrush != null || data.fontBrush != null)
                return false;
        }

        if (fill == null || fill.equals(data.getFill()) == false)
        {
            if (fill != null || data.fill != null)
                return false;
        }

        if (outline == null || outline.equals(data.getOutline()) == false)
        {
            if (outline != null || data.outline != null)
                return false;
        }
        
        if (cornerRadius != data.cornerRadius)
            return false;
        
        if (padding != data.padding)
            return false;

        return true;
    }
}
