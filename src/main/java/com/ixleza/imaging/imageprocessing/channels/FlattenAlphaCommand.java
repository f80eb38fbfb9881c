/*
 * Removes transparency by blending pixels toward a chosen color, then crops the result when a
 * rectangle other than the full image is requested. An 8bpp indexed image is cloned and only its
 * palette is rewritten. Grayscale-alpha and BGRA images are drawn with OverlayCommand onto a new
 * opaque canvas filled with the color: 8bpp grayscale or 24bpp BGR. The no-argument constructor
 * leaves the color unset, so setColor is needed before the command runs.
 */
package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.ColorUtilities;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.CropCommand;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.OverlayCommand;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class FlattenAlphaCommand extends ImageCommand {
    private Color color;
    
    private static final String nullColorMessage;
    
    static {
        // the message text is stored XOR-encoded with a repeating five-character key
        char[] key = { 4, 56, 100, 4, 36 };
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        nullColorMessage = new String(chars).intern();
    }
    
    /**
     * Build a FlattenAlphaCommand
     * 
     * @param color - the color to merge the transparent pixels into.
     */
    public FlattenAlphaCommand(Color color) {
        setColor(color);
    }
    
    public FlattenAlphaCommand() {}
    
    /**
     * Get the color that the alpha is flattened to
     * @return Color of flattened pixels
     */
    public final Color getColor() {
        return color;
    }
    
    /**
     * Set the color that the alpha is flattened to
     * @param value Color that flattened pixels set to
     */
    public final void setColor(Color value) {
        if (value == null)
            throw new IllegalArgumentException(nullColorMessage);
        
        // Stores a new Color built from the argument instead of keeping the caller's instance.
        color = new Color(value);
    }

    
    /**
     * performActualCommand has a branch for exactly these three formats.
     */
    static PixelFormat[] supportedPixelFormats =
        new PixelFormat[] { PixelFormat.PIXEL_8BPP_INDEXED,
                            PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, 
                            PixelFormat.PIXEL_32BPP_BGRA };
    
    @Override
    protected void verifyProperties(AtalaImage sourceImage) {
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage sourceImage) {
        return null;
    }

    @Override
    protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage tempImage, Rectangle rect, AtomicReference<ImageResults> resultsRef) {
        AtalaImage resultImage = null;
        switch (sourceImage.getPixelFormat()) {
        case PIXEL_8BPP_INDEXED:
            resultImage = (AtalaImage)sourceImage.clone();
            Palette resultPal = resultImage.getPalette();
            // The blend target is the palette entry nearest the requested color, not the exact
            // color.
            int index = resultPal.getClosestPaletteIndex(color);
            Color destColor = resultPal.getEntry(index);
            // flatten the palette colors; interpolating toward the desired 
            // color by the alpha value
            for (int i = 0; i < resultPal.getColors(); i++) {
                Color clr = resultPal.getEntry(i);
                // Alpha 255 keeps the entry's color and alpha 0 turns it into the target. For
                // example, alpha 128 with red 200 and target red 0 gives 0 + 200 × 0.502 = 100.4,
                // which becomes 100.
                double lerp = clr.getA() / 255.0;
                double newr = destColor.getR() + ((clr.getR() - destColor.getR()) * lerp);
                double newg = destColor.getG() + ((clr.getG() - destColor.getG()) * lerp);
                double newb = destColor.getB() + ((clr.getB() - destColor.getB()) * lerp);
                // The rewritten entry is built from RGB only, and each channel is truncated by the
                // int cast.
                resultPal.setEntry(i, new Color((int)newr, (int)newg, (int)newb));
            }
            break;
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            // The color's gray level becomes the fill byte of the new canvas.
            int gray = ColorUtilities.colorToGrayscale(color);
            // we know this will fit in the 8bpp pixel format.
            resultImage = new AtalaImage(sourceImage.getWidth(), sourceImage.getHeight(), PixelFormat.PIXEL_8BPP_GRAYSCALE, (byte)gray);
            
            OverlayCommand overlay = new OverlayCommand(sourceImage, new Point(0, 0));
            // Hands this command's progress object to the overlay so its work reports through this
            // command.
            overlay.setProgress(super.getProgress());
            
            overlay.apply(resultImage);
            break;
        case PIXEL_32BPP_BGRA:
            // downsample to a BGR instance we can blit on to.
            resultImage = new AtalaImage(sourceImage.getWidth(), sourceImage.getHeight(), PixelFormat.PIXEL_24BPP_BGR, color);
            OverlayCommand overlay2 = new OverlayCommand(sourceImage, new Point(0, 0));
            overlay2.setProgress(super.getProgress());
            
            overlay2.apply(resultImage);
            break;
        default:
            break;
        }
        
        // The new canvases would otherwise lack the source's resolution, so a copy of the source
        // Dpi is applied.
        resultImage.setResolution(new Dpi(sourceImage.getResolution().getX(), sourceImage.getResolution().getY(), sourceImage.getResolution().getUnits()));
        
        // The crop is skipped when the rectangle is empty or equals the full bounds. For example,
        // (0,0,width,height) returns the flattened image as it is.
        if (!rect.isEmpty() && (rect.getMinX() != 0 || rect.getMinY() != 0
                || rect.getWidth() != sourceImage.getWidth() ||
                rect.getHeight() != sourceImage.getHeight()))
        {
            CropCommand crop = new CropCommand(rect);
            AtalaImage croppedImage = crop.apply(resultImage).getImage();
            // The uncropped intermediate is disposed once the cropped copy exists.
            resultImage.dispose();
            resultImage = croppedImage;
        }
        return resultImage;
    }
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        // Returns the shared static array itself, not a copy.
        return supportedPixelFormats;
    }
}
