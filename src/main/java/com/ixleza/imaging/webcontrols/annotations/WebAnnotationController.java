package com.ixleza.imaging.webcontrols.annotations;

import com.ixleza.annotate.AnnotationBrush;
import com.ixleza.annotate.AnnotationData;
import com.ixleza.annotate.AnnotationPen;
import com.ixleza.annotate.MirrorDirection;
import com.ixleza.annotate.renderer.AnnotationRenderingEngine;
import com.ixleza.annotate.renderer.BufferedImageRenderEnvironment;
import com.ixleza.annotate.renderer.RenderingEngineRegistrar;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.internals.reflection.BeanProperty;
import com.ixleza.products.AtalaInternal;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;

public class WebAnnotationController
{
   // Scaling factor for rendering the annotation image
   private double scale = 1.0;

   // Encoded strings, decoded once at class load
   private static final String[] z = {
       decode(""),
       decode(""),
       decode(""),
       decode(""),
       decode(""),
       decode(""),
       decode(""),
       decode(""),
       decode("")
   };

   private static String decode(String s)
   {
       char[] chars = s.toCharArray();
       for (int i = 0; i < chars.length; i++)
       {
           int k;
           switch (i % 5)
           {
               case 0:
                   k = 125;
                   break;
               case 1:
                   k = 20;
                   break;
               case 2:
                   k = 24;
                   break;
               case 3:
                   k = 97;
                   break;
               default:
                   k = 3;
                   break;
           }
           chars[i] = (char) (chars[i] ^ k);
       }
       return new String(chars).intern();
   }
   
   private static AnnotationData createTranslucentCopy(final AnnotationData ad)
   {
       AnnotationData clone = (AnnotationData) ad.clone();
       // Get the brush property
       BeanProperty propBrush = BeanProperty.fromName(ad.getClass(), z[7]);
       // Get the flag for translucency
       BeanProperty propTranslucent = BeanProperty.fromName(ad.getClass(), z[8]);
       boolean translucent = false;
       if (propTranslucent != null) {
           translucent = (Boolean)propTranslucent.getValue(ad);
       }
       if (translucent && propBrush != null)
       {
           //get the brush from the cloned data
           AnnotationBrush ab = (AnnotationBrush)propBrush.getValue(clone);
           Color oc = ab.getColor();
           // set the alpha value of the clone's brush color to ~50%
           ab.setColor(new Color(128, oc.getR(), oc.getG(), oc.getB()));
           propTranslucent.setValue(clone, false);
           //put it back
           propBrush.setValue(clone,  ab);
       }
       return clone;
   }

   private static AnnotationData createInnerCopy(AnnotationData inner,
           float scalex, float scaley)
   {
       AnnotationData ad = null;
       Class<? extends AnnotationData> theType = inner.getClass();
       
       BeanProperty propPen = BeanProperty.fromName(theType, z[6]);
       AnnotationPen pen = null;
       if (propPen != null)
       {
           pen = (AnnotationPen)propPen.getValue(inner);
       }
       boolean zeros = false;
       if (inner.getWidth() == 0 && inner.getHeight() == 0)
       {
           zeros = true;
       }
       if (pen != null && pen.getColor().getA() != 0 && !zeros)
       {
           Point2D.Float fsize = new Point2D.Float((float)(inner.getWidth()-Math.floor(1/scalex)), (float)(inner.getHeight()-(float)Math.floor(1/scaley)));
               
           if (!(fsize.getX() > 0) || !(fsize.getY() > 0))
               return ad;
           
           BeanProperty propBrush = BeanProperty.fromName(theType, z[3]);
           BeanProperty propCollection = BeanProperty.fromName(theType, z[5]);
           BeanProperty propExtra1 = BeanProperty.fromName(theType, z[4]);
           BeanProperty propExtra2 = BeanProperty.fromName(theType, z[0]);
           
           AnnotationPen clearPen = pen.clone();
           // Set the pen alpha to 0 for the inner
           clearPen.setColor(new Color(0, 0, 0, 0));
           propPen.setValue(inner, clearPen);
           // create and instance of the inner type
           try
           {
               ad = theType.getConstructor().newInstance();
           }
           catch (Throwable t)
           {
               throw new InvalidOperationException(z[1] + theType.getName() + z[2] + t.getMessage());
           }

           //set the top-level attributes of the cloned inner
           ad.setRotation(inner.getRotation());
           ad.setTransform(inner.getTransform());
           if (inner.isMirroredHorizontally())
               ad.mirror(MirrorDirection.HORIZONTAL, true);
           if (inner.isMirroredVertically())
               ad.mirror(MirrorDirection.VERTICAL, true);
           
           // copy the contents of the collection property, if any
           if (propCollection != null)
           {
               Collection c = (Collection)propCollection.getValue(ad);
               c.addAll((Collection)propCollection.getValue(inner));
           }
           // copy the remaining property values, if present
           if (propExtra1 != null)
               propExtra1.setValue(ad, propExtra1.getValue(inner));
           if (propExtra2 != null)
               propExtra2.setValue(ad, propExtra2.getValue(inner));
           // fix top-level properties of clone so
           // it matches the inner dimensions
           ad.setWidth(fsize.getX());
           ad.setHeight(fsize.getY());
           ad.setLocation(inner.getLocation());
           if (propBrush != null)
           {
               // make a new brush
               AnnotationBrush ab = new AnnotationBrush(new Color(0, 0, 0, 0));
               // set it on the clone
               propBrush.setValue(ad, ab);
           }
           // give the saved pen to the inner copy
           propPen.setValue(ad, pen);
       }
       return ad;
   }
   
    /// <summary>
    /// Creates an annotation image
    /// </summary>
    /// <param name="ann">The AnnotationData to be imaged</param>
    /// <returns>The generated annotation image</returns>
    @AtalaInternal
    public AtalaImage createAnnotationImage(AnnotationData ann) throws IOException
    {
        // Get its rendering engine
        return createAnnotationImage(ann, RenderingEngineRegistrar.getInstance().getRenderingEngine(ann.getClass()));
    }
    
    /// <summary>
    /// Creates an annotation image
    /// </summary>
    /// <param name="ann">The AnnotationData to be imaged</param>
    /// <param name="engine">The rendering engine to use to create the image</param>
    /// <returns>The generated annotation image</returns>
    protected AtalaImage createAnnotationImage(AnnotationData ann, AnnotationRenderingEngine engine) throws IOException
    {
        Dimension newSize = new Dimension((int)Math.round(ann.getBounds().getWidth() * scale), (int)Math.round(ann.getBounds().getHeight() * scale));
        float sx = (float)(newSize.getWidth() / ann.getBounds().getWidth());
        float sy = (float)(newSize.getHeight() / ann.getBounds().getHeight());
        
        if (newSize.getWidth() == 0 || newSize.getHeight() == 0)
            newSize = new Dimension(64, 64);
        
        AtalaImage image = null;
        // create a deep copy of the annotation
        AnnotationData theCopy = createTranslucentCopy(ann);
        AnnotationData inner = createInnerCopy(theCopy, sx, sy);
        
        //create a properly sized image
        image = new AtalaImage((int)newSize.getWidth(), (int)newSize.getHeight(), PixelFormat.PIXEL_32BPP_BGRA);
        // scale and offset of the copy in workspace coordinates
        AffineTransform at = new AffineTransform();
        at.scale(sx, sy);
        at.translate(-theCopy.getBounds().getX(), -theCopy.getBounds().getY());

        BufferedImage bi = image.toBufferedImage();
        // render the annotation into the image
        BufferedImageRenderEnvironment env = new BufferedImageRenderEnvironment(bi);
        env.getGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        env.getGraphics().transform(at);
        engine.renderAnnotation(theCopy, env);
        if (inner != null)
            engine.renderAnnotation(inner, env);

        image = AtalaImage.fromBufferedImage(bi);
        
        return image;
    }

}
