package com.ixleza.annotate;

import com.ixleza.imaging.Color;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * TextAnnotation data that defines the location on the image to draw the text.
 */
public class TextData extends AnnotationData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String text;
    private AnnotationFont font;
    private AnnotationBrush fontBrush;
    private AnnotationBrush fill;
    private AnnotationPen outline;
    private boolean autoSize;
    private double padding;
    private int cachedHashCode;

    /**
     * Constructs a new empty TextData.
     */
    public TextData()
    {
        text = "";

        font = new AnnotationFont();
        padding = 2.0;
        fontBrush = new AnnotationBrush(new Color(0, 0, 0));
        fill = new AnnotationBrush(new Color(255, 255, 255));
        outline = new AnnotationPen(new Color(0, 0, 0), 1.0F);
    }
    
    /**
     * Constructs a TextData with the given text.
     * @param text to display
     */
    public TextData(String text)
    {
        this();
        this.text = text;
        setFill(null);
        setOutline(null);
    }
    
    /**
     * Constructs a TextData with the given text and AnnotationFont properties.
     * @param text to display
     * @param font to use for styling the text
     */
    public TextData(String text, AnnotationFont font)
    {
        this();
        this.text = text;
        this.font = font;
    }
        
    /**
     * Constructs a TextData with the given text, font, font brush, fill and
     * outline.
     * @param text to display
     * @param font to use for styling the text
     * @param fontBrush used to fill the text
     * @param fill describes the interior color.
     * @param outline describes the outline color and thickness of the text
     */
    public TextData(String text, AnnotationFont font, AnnotationBrush fontBrush,AnnotationBrush fill, AnnotationPen outline)
    {
        this();
        this.text = text;
        this.font = font;
        this.setFontBrush(fontBrush);
        this.setFill(fill);
        this.setOutline(outline);
    }
    
    /**
     * Constructs a TextData with the given Double Rectangle's size and 
     * location.
     * @param rect that the width, height, and location will be taken from
     */
    public TextData(Rectangle2D.Double rect)
    {
        this();
        
        super.setHeight(rect.height);
        super.setWidth(rect.width);
        super.setLocation(new Point2D.Double(rect.x,rect.y));
    }
    
    /**
     * Constructs a TextData with the given Double Rectangle's size and 
     * location, and text.
     * @param rect that the width, height, and location will be taken from
     * @param text to display
     */
        public TextData(Rectangle2D.Double rect, String text)
        {
            this();
            super.setHeight(rect.height);
            super.setWidth(rect.width);
            super.setLocation(new Point2D.Double(rect.x,rect.y));
            this.text = text;
        }
    
    /**
     * Constructs a TextData with the given Double Rectangle's size and
     * location, text, and font styling properties. 
     * @param rect that the width, height, and location will be taken from
     * @param text to display
     * @param font to use for styling the text
     */
    public TextData(Rectangle2D.Double rect, String text, AnnotationFont font)
    {
        this();
        super.setHeight(rect.height);
        super.setWidth(rect.width);
        super.setLocation(new Point2D.Double(rect.x,rect.y));
        this.text = text;
        this.font = font;
    }
    
    /**
     * Constructs a TextData with the given Double Rectangle's size and 
     * location, text, font, font brush, fill and outline.
     * @param rect that the width, height, and location will be taken from
     * @param text to display
     * @param font to use for styling the text
     * @param fontBrush used to fill the text
     * @param fill describes the interior color.
     * @param outline describes the outline color and thickness of the text
     */
    public TextData(Rectangle2D.Double rect, String text, AnnotationFont font, 
                    AnnotationBrush fontBrush, AnnotationBrush fill, 
   AnnotationPen outline)
    {
        this();
        super.setHeight(rect.height);
        super.setWidth(rect.width);
        super.setLocation(new Point2D.Double(rect.x,rect.y));
        this.text = text;
        this.font = font;
        this.setFontBrush(fontBrush);
        this.setFill(fill);
        this.setOutline(outline);
    }
    
    /**
     * Returns the text to display.
     * @return the text to display.
     */
    @AtalaXmpProp
    public String getText()
    {
        return text;
    }
    
    /**
     * Sets the text to display.
     * @param text to display.
     */
    public void setText(String text)
    {
        this.text = text;
    }
    
    /**
     * Gets the AnnotationFont for this TextData.
     * @return the text's AnnotationFont
     */
    @AtalaXmpProp
    public AnnotationFont getFont()
    {
        return font;
    }
    
    /**
     * Sets the AnnotationFont for this TextData.
     * @param font for this TextData
     */
    public void setFont(AnnotationFont font)
    {
        this.font = font;
    }
    
    /**
     * Gets if the AutoSize tag was checked for this TextData.
     * @return true if the AutoSize option was checked; otherwise false.
     */
    @AtalaXmpProp
    public boolean getAutoSize()
    {
        return autoSize;
    }
    /**
     * Sets if the AutoSize option is should be checked
     * @param autoSize value to determine if the AutoSize value should be 
     * checked for this Text Data
     */
    public void setAutoSize(boolean autoSize)
    {
        this.autoSize = autoSize;
    }
    
    /**
     * Gets the value for padding.
     * @return the value for padding.
     */
    @AtalaXmpProp
    public double getPadding()
    {
        return padding;
    }
       
    /**
     * Sets the value for padding.
     * @param padding value
     */
    public void setPadding(double padding)
    {
        this.padding = padding;
    }
            
    /**
     * Gets the AnnotationBrush for the text used to fill the text's 
     * interior.
     * @see com.ixleza.annotate.AnnotationBrush
     * @return the text's fill color.
     */
    @AtalaXmpProp
    public AnnotationBrush getFontBrush()
    {
        return fontBrush;
    }
    /**
     * Sets the AnnotationBrush for the text used to fill the text's 
     * interior.
     * @see com.ixleza.annotate.AnnotationBrush
     * @param fontBrush new value
     */
    public void setFontBrush(AnnotationBrush fontBrush)
    {
        if (getFontBrush() != null)
        {
            removeColor(getFontBrush().getColor());
        }
        if (fontBrush != null)
        {
            addColor(fontBrush.getColor());
        }
        this.fontBrush = fontBrush;
    }

    /**
     * Gets the AnnotationPen for the text's outline.
     * @return the text's outline AnnotationPen.
     */
    @AtalaXmpProp
    public AnnotationPen getOutline()
    {
        return outline;
    }
    
    /**
     * Sets the AnnotationPen for the text's outline.
     * @see com.ixleza.annotate.AnnotationPen
     * @param outline new value
     */
    public void setOutline(AnnotationPen outline)
    {
        if (getOutline() != null)
        {
            removeColor(getOutline().getColor());
        }
        if (outline != null)
        {
            addColor(outline.getColor());
        }
        this.outline = outline;
    }
    
    /**
     * Sets the base information in TextData.
     * @param data to set the base information in
     */
    @Override
    protected void cloneBaseData(AnnotationData data)
    {
        super.cloneBaseData(data);
        TextData cloned = com.ixleza.internals.reflection.TypeCast.as(data, TextData.class);
        cloned.setFont(this.font != null ? font.clone() : null);
        cloned.setFontBrush(this.fontBrush != null ? fontBrush.clone() : null);
        cloned.text = this.text;
        cloned.setFill(this.fill != null ? fill.clone() : null);
        cloned.setOutline(this.outline != null ? outline.clone() : null);
        cloned.autoSize = this.autoSize;
        cloned.padding = this.padding;
    }
    
    /**
     * Returns a clone of the current TextData object.
     * @return a clone of the current TextData object.
     */
    @Override
    public Object clone()
    {
        TextData cloned = new TextData();
        cloneBaseData(cloned);
        return cloned;
    }  
    /**
     * Gets a hash code to represent this object.
     * @return the cached hash code
     */
    @Override
    public int hashCode()
    {
        if(cachedHashCode == 0)
        {
          cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }
     
    /**
     * Returns whether this object equals the other object.
     * @param other object to compare with
     * @return true if they are equal, otherwise false.
     */
    @Override
    public boolean equals(Object other)
    {
        TextData otherData = other instanceof TextData ? (TextData)other : null;
        if(otherData == null)
            return false;
        
        if (!super.equals(other))
            return false;

        if (java.util.Objects.equals(text, otherData.getText()) == false) {
            return false;
        }

        if (java.util.Objects.equals(font, otherData.getFont()) == false) {
            return false;
        }

        if (java.util.Objects.equals(fontBrush, otherData.getFontBrush()) == false) {
            return false;
        }
        
        if (java.util.Objects.equals(fill, otherData.getFill()) == false) {
            return false;
        }

        if (java.util.Objects.equals(outline, otherData.getOutline()) == false) {
            return false;
        }

        if(autoSize != otherData.getAutoSize())
        {
            return false;
        }
        
        if(padding != otherData.getPadding())
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Gets the fill color for the text
     * @return the fill color for the text
     */
    @AtalaXmpProp
    public AnnotationBrush getFill()
    {
        return fill;
    }
    
    /**
     * Sets the fill color for the text
     * @param fill value
     */
    public void setFill(AnnotationBrush fill)
    {
        if (getFill() != null)
        {
            removeColor(getFill().getColor());
        }
        if (fill != null)
        {
            addColor(fill.getColor());
        }
        this.fill = fill;
    }
}
