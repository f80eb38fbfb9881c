/*
 * Converts a region of an 8-bit indexed image into a new 24-bit BGR image of a chosen size,
 * mapping indices through the source palette while resampling. verifyProperties checks the
 * settings and fixes the output size in the size field. constructFinalImage reads that field to
 * allocate the destination, and performActualCommand reads it to resolve DEFAULT.
 * resampleColormapped hands the work to one of three helpers, each streaming source rows through a
 * SourceLineBuffer into a resampler. The output size is the explicit target size, or, when either
 * of its dimensions is zero, maxSize scaled to the source's aspect ratio.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.internals.ImagingUtil;
import com.ixleza.imaging.internals.SourceLineBuffer;
import com.ixleza.imaging.internals.resample.FilterResampler;
import com.ixleza.imaging.internals.resample.IndexedRgbPalettedFilter;
import com.ixleza.imaging.internals.resample.IndexedRgbPalettedSampler;
import com.ixleza.imaging.internals.resample.NearestNeighborPalettedFilter;
import com.ixleza.imaging.internals.resample.NearestNeighborPalettedSampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Resample an 8-bit indexed image into a 24-bit BGR image.
 *
 */
public class ResampleColormappedToRgbCommand extends ImageCommand {
    /**
     * Area of the source to resample; a private copy that is corrected against each source image
     * only on a further copy.
     */
    private Rectangle region;
    /**
     * Requested output size; a zero width or height makes verifyProperties derive the size from
     * maxSize instead.
     */
    private Dimension targetSize;
    /**
     * Requested method; DEFAULT is turned into a concrete method per image in
     * performActualCommand.
     */
    private ResampleMethod method;
    /**
     * Consulted only when targetSize has a zero dimension; left at zero, the derived size is 0 by
     * 0 and verifyProperties rejects it.
     */
    private int maxSize;
    private Dimension size; // the size the image being applied is resampled to: targetSize, or one from maxSize

    /**
     * Sole accepted format; every resampling path below reads the source palette.
     */
    private static PixelFormat[] supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_8BPP_INDEXED };
/**
 * Resample an indexed image into an RGB image.  
 * @param region The region to resample
 * @param targetSize A Dimension object specifying the size to create the resample image
 * @param method The sampling method to use
 */
    public ResampleColormappedToRgbCommand(Rectangle region, Dimension targetSize, ResampleMethod method) {
        // Region and target size are copied after their null checks, so later changes to the
        // caller's objects do not reach this command; method is stored as given without a check.
        if (region == null) {
            throw new IllegalArgumentException(strings[1]);
        }
        this.region = new Rectangle(region);
        if (targetSize == null) {
            throw new IllegalArgumentException(strings[2]);
        }
        this.targetSize = new Dimension(targetSize);
        this.method = method;
        maxSize = 0;
    }
/**
 * Resample an indexed image into an RGB image.  
 * @param targetSize A Dimension object specifying the size to create the resample image
 * @param method The sampling method to use
 */
    public ResampleColormappedToRgbCommand(Dimension targetSize, ResampleMethod method) {
        // The empty rectangle is passed through ImagingUtil.correctRect against each source image
        // before any use.
        this(new Rectangle(0,0,0,0), targetSize, method);
    }
/**
 * Resample an indexed image with the given sampling method and no target size.
 * @param type The sampling method to use
 */
    public ResampleColormappedToRgbCommand(ResampleMethod type) {
        // The 0 by 0 target makes verifyProperties derive the output size from maxSize.
        this(new Rectangle(0, 0, 0, 0), new Dimension(0,0), type);
    }
/**
 * Resample an indexed image into an RGB image.  
 * @param maxSize The approximate maximum width or height to make the image.
 * @param type The sampling method to use
 */
    public ResampleColormappedToRgbCommand(int maxSize, ResampleMethod type) {
        // Chains to the method-only constructor, which sets maxSize to zero, then checks and
        // overwrites it; a negative value throws.
        this(type);
        if ( maxSize < 0 ) {
            throw new IllegalArgumentException(strings[3]);
        }
        this.maxSize = maxSize;
    }
/**
 * Resample an indexed image into an RGB image with the default sampling method.
 * @param maxSize The approximate maximum width or height to make the image.
 */
    public ResampleColormappedToRgbCommand(int maxSize) {
        this(maxSize, ResampleMethod.DEFAULT);
    }
    public ResampleColormappedToRgbCommand() {
        this(0, ResampleMethod.DEFAULT);
    }
    
    @Override
    protected AtalaImage performActualCommand(
            AtalaImage sourceImage,
            AtalaImage leasedImage,
            Rectangle rect,
            AtomicReference<ImageResults> result) {
        // Whatever correctRect does to the rectangle stays with this copy, so the stored region is
        // the same for the next image.
        Rectangle region = new Rectangle(this.region);
        ImagingUtil.correctRect(sourceImage, region);
        int regionWidth = (int)region.getWidth();
        int regionHeight = (int)region.getHeight();
        // DEFAULT becomes AREA_AVERAGE only when the output is strictly smaller than the region in
        // both dimensions, otherwise BILINEAR: a 400x300 region into 200x150 averages, while
        // 200x300 uses BILINEAR because the heights are equal. size is assigned only in
        // verifyProperties, so that method must run first.
        ResampleMethod realMethod = method;
        if (method == ResampleMethod.DEFAULT) {
            if ((int)size.getWidth() < regionWidth && (int)size.getHeight() < regionHeight) {
                realMethod = ResampleMethod.AREA_AVERAGE;
            }
            else {
                realMethod = ResampleMethod.BILINEAR;
            }
        }
        // Pixels are written into leasedImage in place.
        resampleColormapped(sourceImage, leasedImage, region, realMethod, getProgress());
        return null;
    }
    
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }
    
    @Override
    protected AtalaImage constructFinalImage(AtalaImage sourceImage) {
        // Sized from size rather than targetSize, so a size derived from maxSize is used; the
        // source resolution values are copied into a new Dpi.
        AtalaImage dest = new AtalaImage((int)size.getWidth(), 
                                        (int)size.getHeight(), 
                                        PixelFormat.PIXEL_24BPP_BGR);
        dest.setResolution(new Dpi(sourceImage.getResolution().getX(), 
                sourceImage.getResolution().getY(), sourceImage.getResolution().getUnits()));
        return dest;
    }
    
    @Override
    protected void verifyProperties(AtalaImage sourceImage) {
        try {
            // region needs to be in bounds
            Rectangle region = new Rectangle(this.region);
            ImagingUtil.correctRect(sourceImage, region);
            // This first check compares targetSize itself, before any derivation; a zero target
            // dimension cannot exceed the region, so it only catches explicit sizes.
            if (method == ResampleMethod.AREA_AVERAGE && 
                ((int)targetSize.getWidth() > (int)region.getWidth() ||
                 (int)targetSize.getHeight() > (int)region.getHeight())) {
                throw new IllegalArgumentException(strings[4]);
            }
            // without a full target size, derive this image's size from maxSize (not kept as targetSize)
            size = targetSize;
            if (targetSize.getWidth() == 0 || targetSize.getHeight() == 0) {
                Dimension newTargetSize;
                // The longer source side gets maxSize and the other is scaled by integer division:
                // an 800x600 source with maxSize 200 gives 200x150, a 600x800 one gives 150x200,
                // and a square source takes the else branch.
                if (sourceImage.getWidth() > sourceImage.getHeight()) {
                    newTargetSize = new Dimension(maxSize, sourceImage.getHeight() * maxSize / sourceImage.getWidth());
                } else {
                    newTargetSize = new Dimension(sourceImage.getWidth() * maxSize / sourceImage.getHeight(), maxSize);
                }
                // Truncation can give zero, as with a 1000x2 source and maxSize 100, whose height
                // is 2*100/1000 = 0; a maxSize of 0 gives 0 by 0; both throw.
                if (newTargetSize.getWidth() > 0 && newTargetSize.getHeight() > 0) {
                    size = newTargetSize;
                } else {
                    throw new IllegalArgumentException(strings[6]);
                }
            }
            // Repeats the area-average bound against the final size, which also covers a derived
            // size the first check never saw: a 100x100 region with a derived 200x200 size is
            // rejected.
            if (method == ResampleMethod.AREA_AVERAGE && 
                ((int)region.getWidth() < (int)size.getWidth() ||
                 (int)region.getHeight() < (int)size.getHeight())) {
                throw new IllegalArgumentException(strings[5]);
            }
            if (method != ResampleMethod.NEAREST_NEIGHBOR && 
                    method != ResampleMethod.BICUBIC) {
                return;
            }
            throw new IllegalArgumentException(strings[7]);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    /**
     * Resamples through a nearest-neighbour paletted sampler, with GenericResampler pulling rows
     * from a SourceLineBuffer that starts at the region's top-left corner.
     */
    private void resampleNearestNeighbor(AtalaImage src, AtalaImage dest, Rectangle rect, PixelAccessor srcAccessor, PixelAccessor destAccessor, ProgressEventHandler progress) {
        int stripSize = 16;
        try {
        int srcHeight = (int)rect.getHeight();
        int destHeight = dest.getHeight();
        // Rows per strip stay at 16 unless the region is taller than the output; then each strip
        // holds one more than the source rows per output row, e.g. 1000 rows into 100 gives
        // 1000/100+1 = 11.
        if (srcHeight > destHeight) {
            stripSize = (srcHeight / destHeight) + 1;
        }
        SourceLineBuffer source = new SourceLineBuffer(srcAccessor,
                                    (int)rect.getMinX(), (int)rect.getMinY(), 1, 1,
                                    stripSize);
        Palette palette = src.getPalette();
        NearestNeighborPalettedSampler sampler = new NearestNeighborPalettedSampler((int)rect.getWidth(), (int)rect.getHeight(),
                                                     dest.getWidth(), dest.getHeight(), palette);
        NearestNeighborPalettedFilter filter = new NearestNeighborPalettedFilter(sampler);
        GenericResampler.genericResample(destHeight, dest.getWidth(), filter,
                                  source, destAccessor, 3, 3,
                                  progress, this);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    /**
     * Same strip sizing and line buffer as resampleNearestNeighbor; only the sampler and filter
     * pair differ.
     */
    private void resampleIndexedRgb(AtalaImage src, AtalaImage dest, Rectangle rect, PixelAccessor srcAccessor, PixelAccessor destAccessor, ProgressEventHandler progress) {
        int stripSize = 16;
        try {
        int srcHeight = (int)rect.getHeight();
        int destHeight = dest.getHeight();
        if (srcHeight > destHeight) {
            stripSize = (srcHeight / destHeight) + 1;
        }
        SourceLineBuffer source = new SourceLineBuffer(srcAccessor,
                                    (int)rect.getMinX(), (int)rect.getMinY(), 1, 1,
                                    stripSize);
        Palette palette = src.getPalette();
        IndexedRgbPalettedSampler sampler = new IndexedRgbPalettedSampler((int)rect.getWidth(), (int)rect.getHeight(),
                                                         dest.getWidth(), dest.getHeight(), palette);
        IndexedRgbPalettedFilter filter = new IndexedRgbPalettedFilter(sampler);
        GenericResampler.genericResample(destHeight, dest.getWidth(), filter,
                                      source, destAccessor, 3, 3,
                                      progress, this);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    /**
     * Serves every filter-based method: ResampleFilters supplies the filter for rm, and
     * FilterResampler maps palette indices to BGR while resampling, using that filter's own
     * constant.
     */
    private void resampleWithFilter(ResampleMethod rm, AtalaImage src, AtalaImage dest, Rectangle rect, PixelAccessor srcAccessor, PixelAccessor destAccessor, ProgressEventHandler progress) {
        int stripSize = 16;
        try {
        int srcHeight = (int)rect.getHeight();
        int destHeight = dest.getHeight();
        if (srcHeight > destHeight) {
            stripSize = (srcHeight / destHeight) + 1;
        }
        SourceLineBuffer source = new SourceLineBuffer(srcAccessor,
                                    (int)rect.getMinX(), (int)rect.getMinY(), 1, 1,
                                    stripSize);
        Palette palette = src.getPalette();
        // The filter depends on rm, so AREA_AVERAGE, BILINEAR and the other filter methods share
        // the rest of this path.
        ResampleFilter filter = ResampleFilters.getFilter(rm);
        double filterConstant = filter.getFilterConstant();
        FilterResampler resampler = new FilterResampler((int)rect.getWidth(), (int)rect.getHeight(), dest.getWidth(), dest.getHeight(),
                                                    3, 3, filter, filterConstant);
        resampler.processImagePalettedToBgr(destAccessor, source, progress, this, palette);
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Acquires an accessor for each image, dispatches on the resolved method, and in finally
     * disposes each accessor that was acquired, so a failure while acquiring the source or while
     * resampling still releases the destination accessor.
     */
    private void resampleColormapped(AtalaImage src, AtalaImage dest, Rectangle rect, ResampleMethod method, ProgressEventHandler progress) {
        PixelAccessor srcAccessor = null;
        PixelAccessor destAccessor = null;
        try {
        destAccessor = dest.getPixelMemory().acquirePixelAccessor();
        srcAccessor = src.getPixelMemory().acquirePixelAccessor();
        // DEFAULT does not arrive here because performActualCommand resolves it; DEFAULT and any
        // value not listed fall to the default case and throw.
        switch (method) {
        case NEAREST_NEIGHBOR:
            resampleNearestNeighbor(src, dest, rect, srcAccessor, destAccessor, progress);
            break;
        case AREA_AVERAGE:
        case BICUBIC:
        case BICUBIC_HIRES:
        case BILINEAR:
        case BSPLINE:
        case BSPLINE_HIRES:
        case GAUSSIAN:
        case GAUSSIAN_HIRES:
        case LANCZOS3:
        case LANCZOS3_HIRES:
        case LANCZOS8:
        case LANCZOS8_HIRES:
        case MITCHELL_NETRAVALI:
        case MITCHELL_NETRAVALI_HIRES:
            resampleWithFilter(method, src, dest, rect, srcAccessor, destAccessor, progress);
            break;
        case INDEXED_RGB:
            resampleIndexedRgb(src, dest, rect, srcAccessor, destAccessor, progress);
            break;
        default:
            throw new IllegalArgumentException(strings[0]);
        }
        }
        finally {
            if (destAccessor != null)
                destAccessor.dispose();
            if (srcAccessor != null)
                srcAccessor.dispose();
        }
    }

    /**
     * Messages for the IllegalArgumentException throws above, filled once when the class loads.
     */
    private static final String[] strings = new String[8];
    // decodes the message table; each character is XORed with a five-value key
    static {
        // step starts at -1, so the first pass lands in the default case and fills slot 0; each
        // later pass fills the next slot and advances step, and step 6 fills slot 7 and leaves the
        // loop, giving eight passes in all.
        int step = -1;
        char[] chars = "".toCharArray();
        decode:
        for(;;) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 15;
                    break;
                }
                chars[index] = (char)(chars[index] ^ key);
            }
            // Interning means equal messages share one String instance.
            String decoded = new String(chars).intern();
            switch (step) {
            case 0:
                strings[1] = decoded;
                chars = "".toCharArray();
                step = 1;
                break;
            case 1:
                strings[2] = decoded;
                chars = "".toCharArray();
                step = 2;
                break;
            case 2:
                strings[3] = decoded;
                chars = "".toCharArray();
                step = 3;
                break;
            case 3:
                strings[4] = decoded;
                chars = "".toCharArray();
                step = 4;
                break;
            case 4:
                strings[5] = decoded;
                chars = "".toCharArray();
                step = 5;
                break;
            case 5:
                strings[6] = decoded;
                chars = "".toCharArray();
                step = 6;
                break;
            case 6:
                strings[7] = decoded;
                break decode;
            default:
                strings[0] = decoded;
                chars = "".toCharArray();
                step = 0;
                break;
            }
        }
    }
}
