package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.document.ResampleDocumentCommand;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class Thumbnail {
    private Dimension size = new Dimension(100, 100);
    
    private boolean throwOnZeroDimensions;
    
    private boolean allowEnlarge;
    
    private static final String[] messages;
    
    static {
        // message texts are stored XOR-encoded with a repeating five-character key
        String[] encoded = { "", "", "", "", "", "", "" };
        char[] key = { 23, 68, 111, 63, 55 };
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i], key);
        }
    }
    
    private static String decode(String encoded, char[] key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }
    
    /**
     * Default constructor.
     */
    public Thumbnail() {
        ImagingProduct.checkLicense();
        
        setAllowEnlarge(false);
    }
    
    /**
     * This constructor initializes the thumbnail size to the desired size.
     * @param thumbnailSize the desired thumbnail size
     */
    public Thumbnail(Dimension thumbnailSize) {
        this();
        
        setSize(thumbnailSize);
    }
    
    // PROPERTIES
    
    /**
     * Get the size of the thumbnail
     * @return Dimension for thumbnail
     */
    public final Dimension getSize() {
        return size;
    }
    
    /**
     * Set the size of the thumbnail
     */
    public final void setSize(Dimension value) {
        if (value == null)
            throw new IllegalArgumentException(messages[6]);
        
        size = (Dimension) value.clone();
    }    
    
    /**
     * Gets whether the thumbnail creator will raise an exception if either
     * dimension of the created thumbnail is zero.  If ThrowOnZeroDimensions
     * is false, the created thumbnail dimension is clipped to 1 on the
     * offending edge.
     */
    public final boolean getThrowOnZeroDimensions() {
        return throwOnZeroDimensions;
    }
    
    /**
     * Sets whether the thumbnail creator will raise an exception if either
     * dimension of the created thumbnail is zero.  If ThrowOnZeroDimensions
     * is false, the created thumbnail dimension is clipped to 1 on the
     * offending edge.  Default value is false.
     */
    public final void setThrowOnZeroDimensions(boolean value) {
        throwOnZeroDimensions = value;
    }
    
    /**
     * Get whether the thumbnail creator will generate thumbnails that are
     * larger than the source.  If AllowEnlarge is false, and the desired 
     * thumbnail size is larger than the source size, the original image is
     * returned.
     */
    public final boolean getAllowEnlarge() {
        return allowEnlarge;
    }
    
    /**
     * Set whether the thumbnail creator will generate thumbnails that are
     * larger than the source.  If AllowEnlarge is false, and the desired 
     * thumbnail size is larger than the source size, the original image is
     * returned.  The default value is false.
     */    
    public final void setAllowEnlarge(boolean value) {
        allowEnlarge = value;
    }
    
    /**
     * Creates a thumbnail from a source image.  The original image is not
     * modified.  The thumbnail image is a new AtalaImage, unless the source
     * image is returned because enlarging is not allowed.
     * 
     * @param sourceImage the image to create the thumbnail from
     */
    public AtalaImage create(AtalaImage sourceImage) {
        if (sourceImage == null)
            throw new IllegalArgumentException(messages[1]);
        
        AtalaImage tempImage = sourceImage;
        
        float xToYPixelRatio = 1.0f;
        if (sourceImage.getResolution().getX() != 0 && sourceImage.getResolution().getY() != 0)
            if (sourceImage.getResolution().getX() != sourceImage.getResolution().getY())
                xToYPixelRatio = (float)sourceImage.getResolution().getX() / (float)sourceImage.getResolution().getY();
        
        Dimension tempSize = new Dimension(sourceImage.getWidth(), (int)(sourceImage.getHeight() * xToYPixelRatio));
        
        double scale = computeScale(size, tempSize);
        
        if (scale < 1 || getAllowEnlarge()) {
            tempSize = new Dimension((int)(tempSize.getWidth() * scale), (int)(tempSize.getHeight() * scale));
            
            if (tempSize.getWidth() <= 0) {
                if (throwOnZeroDimensions)
                    throw new IllegalArgumentException(messages[2]);
                
                tempSize.setSize(1, tempSize.getHeight());
            }
            
            if (tempSize.getHeight() <= 0) {
                if (throwOnZeroDimensions)
                    throw new IllegalArgumentException(messages[0]);
                
                tempSize.setSize(tempSize.getWidth(), 1);
            }
            
            ImageCommand command = new ResampleCommand(tempSize, ResampleMethod.DEFAULT);
            
            switch (sourceImage.getPixelFormat()) {
            case PIXEL_1BPP_INDEXED:
                if (scale < 1.0f) {
                    if (canUseDocumentResample()) {
                        command = new ResampleDocumentCommand(new Rectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight()), tempSize, ResampleMethod.DEFAULT);
                    } else {
                        tempImage = sourceImage.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
                        
                        command = new ResampleCommand(tempSize, ResampleMethod.DEFAULT);
                    }
                }
                break;
            case PIXEL_8BPP_INDEXED:
                command = new ResampleColormappedToRgbCommand(tempSize, ResampleMethod.DEFAULT);
                break;
            default:
                command = new ResampleCommand(tempSize, ResampleMethod.DEFAULT);
            }
            
            AtalaImage result = command.apply(tempImage).getImage();
            
            if (tempImage != sourceImage)
                tempImage.dispose();
                        
            return result;
        }
        
        return sourceImage;
    }
    
    /**
     * Creates a thumbnail from a specific page of the given image file.
     * 
     * @param filename path of the image file
     * @param pageIndex index of the page to use
     * @throws IOException 
     */
    public AtalaImage create(String filename, int pageIndex) throws IOException {
        if (filename == null || filename.length() == 0)
            throw new IllegalArgumentException(messages[3]);
        
        File sourceFile = new File(filename);
        
        if (!sourceFile.exists())
            throw new IOException(messages[4] + filename + messages[5]);
                    
        FileImageInputStream imageStream = new FileImageInputStream(sourceFile);
        
        try {
            return create(imageStream, pageIndex);
        }
        finally {
            imageStream.close();
        }
    }
    
    /**
     * Creates a thumbnail from a specific page of the passed in Image stream.
     * @param imageStream the stream to read the image from
     * @param pageIndex index of the page to use
     * @throws IOException 
     */
    public AtalaImage create(ImageInputStream imageStream, int pageIndex) throws IOException {
        AtalaImage original = null;
        AtalaImage tempImage = null;
        
        try {
            original = new AtalaImage(imageStream, pageIndex, null);
            
            tempImage = create(original);
            
            return tempImage;
        }
        finally {
            if (tempImage != original)
                if (original != null)
                    original.dispose();
        }
    }
    
    private boolean canUseDocumentResample() {        
        return true;
    }
        
    private double computeScale(Dimension thumbnailSize, Dimension originalSize)
    {
        return (((originalSize.getWidth() / thumbnailSize.getWidth()) > 
                (originalSize.getHeight() / thumbnailSize.getHeight())) ? 
                (thumbnailSize.getWidth() / originalSize.getWidth()) : 
                (thumbnailSize.getHeight() / originalSize.getHeight()));
    }
}
