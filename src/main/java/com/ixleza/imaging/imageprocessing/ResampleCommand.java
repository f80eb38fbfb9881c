/*
 * Resamples an image, or a rectangle of it, to a new size using a chosen method. The size is
 * either an explicit destination size or is derived from a maximum side length that keeps the
 * aspect ratio. verifyProperties clips the source rectangle and fixes m_size, which
 * constructFinalImage and performActualCommand then read, so verifyProperties must run before
 * them; m_size is written nowhere else. performActualCommand turns DEFAULT into a concrete method,
 * then sends 1-bit indexed images to resampleWithMap, 8-bit indexed images to resampleIndexed, and
 * all other formats to resampleRaster. Each of those paths acquires pixel accessors on both images
 * and releases them in a finally block.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.SourceLineBuffer;
import com.ixleza.imaging.internals.resample.BilinearColormappedLineRunner;
import com.ixleza.imaging.internals.resample.BilinearMapColormapped;
import com.ixleza.imaging.internals.resample.ByteAreaAverageLineRunner;
import com.ixleza.imaging.internals.resample.ByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.ByteBilinearLineRunner;
import com.ixleza.imaging.internals.resample.ByteBilinearMap;
import com.ixleza.imaging.internals.resample.ByteNearestNeighborLineRunner;
import com.ixleza.imaging.internals.resample.ByteSupersampleLineRunner;
import com.ixleza.imaging.internals.resample.ByteSupersampleMap;
import com.ixleza.imaging.internals.resample.FilterResampler;
import com.ixleza.imaging.internals.resample.GenericResampler;
import com.ixleza.imaging.internals.resample.IResampleLineRunner;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageLineRunner;
import com.ixleza.imaging.internals.resample.MultiByteAreaAverageMap;
import com.ixleza.imaging.internals.resample.MultiByteBilinearLineRunner;
import com.ixleza.imaging.internals.resample.MultiByteBilinearMap;
import com.ixleza.imaging.internals.resample.MultiByteNearestNeighborLineRunner;
import com.ixleza.imaging.internals.resample.MultiByteSupersampleLineRunner;
import com.ixleza.imaging.internals.resample.MultiByteSupersampleMap;
import com.ixleza.imaging.internals.resample.NearestNeighborMap;
import com.ixleza.imaging.internals.resample.OneBitResampleMapper;
import com.ixleza.imaging.internals.resample.ResampleFilter;
import com.ixleza.imaging.internals.resample.ResampleFilters;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Image command whose settings are a source rectangle, a destination size or maximum side length,
 * and a resampling method.
 */
public class ResampleCommand extends ImageCommand {

    /**
     * Always a copy of the caller's rectangle. Each use clips a fresh copy with correctRect, so
     * the stored value itself is never changed by clipping.
     */
    private Rectangle m_sourceRect;
    /**
     * A 0x0 value, set only by the two shorter constructors, means no destination size was given.
     * Both the setter and the three-argument constructor require at least 1x1.
     */
    private Dimension m_destSize;
    private ResampleMethod m_method;
    /**
     * Stays 0 unless setMaxSize is called. With no destination size, 0 makes verifyProperties
     * derive a 0x0 size and throw.
     */
    private int m_maxSize; // length of the longer side when no destination size is set
    /**
     * Null until verifyProperties has run.
     */
    private Dimension m_size; // the size the image being applied is resampled to: m_destSize, or one from m_maxSize

    /**
     * Rejects a null rectangle and any destination size smaller than 1x1, storing copies of both.
     * Max size is left at 0 because an explicit size is given.
     */
    public ResampleCommand(Rectangle sourceRect, Dimension destSize, ResampleMethod method) {
        if (sourceRect == null) {
            throw new IllegalArgumentException(messages[0]);
        }
        m_sourceRect = new Rectangle(sourceRect);
        m_destSize = copyValidDimension(destSize);
        m_method = method;

        m_maxSize = 0;
    }

    /**
     * Passes an empty rectangle as the source rect, which correctRect then adjusts against each
     * image.
     */
    public ResampleCommand(Dimension destSize, ResampleMethod method) {
        this(new Rectangle(0, 0, 0, 0), destSize, method);
    }

    /**
     * Leaves the destination size at 0x0, so setMaxSize must be called with a positive value
     * before the command is applied.
     */
    public ResampleCommand(ResampleMethod method) {
        m_sourceRect = new Rectangle(0, 0, 0, 0);
        m_destSize = new Dimension(0, 0);
        m_method = method;

        m_maxSize = 0;
    }

    /**
     * Same as the method-only constructor, but with ResampleMethod.DEFAULT, which
     * performActualCommand later resolves per image.
     */
    public ResampleCommand() {
        m_sourceRect = new Rectangle(0, 0, 0, 0);
        m_destSize = new Dimension(0, 0);
        m_method = ResampleMethod.DEFAULT;
        m_maxSize = 0;
    }

    /**
     * Shared check for both ways of setting a destination size: rejects null and any side below 1,
     * and returns a copy so later changes to the caller's object have no effect.
     */
    private Dimension copyValidDimension(Dimension dim) {
        if (dim == null) {
            throw new IllegalArgumentException(messages[10]);
        }

        if ((int) dim.getWidth() < 1 || (int) dim.getHeight() < 1) {
            throw new IllegalArgumentException(messages[11]);
        }

        return new Dimension(dim);
    }

    /**
     * Only values of 1 or more pass; 0 and negatives throw.
     */
    private int checkMaxSize(int val) {
        if (val < 1) {
            throw new IllegalArgumentException(messages[5]);
        }
        return val;
    }

    public final int getMaxSize() {
        return m_maxSize;
    }

    /**
     * Validated, but only consulted when no destination size is set.
     */
    public final void setMaxSize(int val) {
        m_maxSize = checkMaxSize(val);
    }

    public final Rectangle getSourceRect() {
        return m_sourceRect;
    }

    /**
     * Stores a copy, as the constructor does.
     */
    public final void setSourceRect(Rectangle sourceRect) {
        if (sourceRect == null) {
            throw new IllegalArgumentException(messages[1]);
        }
        m_sourceRect = new Rectangle(sourceRect);
    }

    public final Dimension getDestSize() {
        return m_destSize;
    }

    public final void setDestSize(Dimension destSize) {
        m_destSize = copyValidDimension(destSize);
    }

    public final ResampleMethod getMethod() {
        return m_method;
    }

    public final void setMethod(ResampleMethod method) {
        m_method = method;
    }

    /**
     * Returns the shared static array itself.
     */
    @Override
    public PixelFormat[] getSupportedPixelFormats() {
        return supportedFormats;
    }

    /**
     * Validates settings against the actual source image and fixes m_size for it, with an explicit
     * destination size taking priority over the maximum size.
     */
    @Override
    protected void verifyProperties(AtalaImage source) {
        // adjust the sourceRect to fit on the image
        Rectangle sourceRect = new Rectangle(m_sourceRect);
        // The clipped copy here is used only for the area-average check; performActualCommand
        // clips its own copy again.
        com.ixleza.imaging.internals.ImagingUtil.correctRect(source, sourceRect);

        // verify the sourceRect for area average
        if (m_method == ResampleMethod.AREA_AVERAGE) {
            // Area average can only shrink or keep size. For example, a 100x100 source rect with a
            // 120x80 destination size throws because the width grows.
            if (m_destSize.getWidth() > sourceRect.getWidth()
                    || m_destSize.getHeight() > sourceRect.getHeight()) {
                throw new IllegalArgumentException(messages[13]);
            }
        }

        // without a destination size, derive this image's size from MaxSize (not kept as DestSize)
        if ((int) m_destSize.getWidth() != 0 || (int) m_destSize.getHeight() != 0) {
            // an explicit destination size was given: keep it
            m_size = m_destSize;
            // Returning here skips the maximum-size path, so m_maxSize is ignored whenever a
            // destination size is set.
            return;
        }
        Dimension dim;
        // The longer side becomes m_maxSize and the other side is scaled by integer division. An
        // 800x600 image with max size 200 gives 200x150; a 600x800 or 600x600 image takes the else
        // branch, giving 150x200 or 200x200.
        if (source.getWidth() > source.getHeight()) {
            dim = new Dimension(m_maxSize, source.getHeight() * m_maxSize / source.getWidth());
        } else {
            dim = new Dimension(source.getWidth() * m_maxSize / source.getHeight(), m_maxSize);
        }

        // Integer division can truncate to 0. A 1000x2 image with max size 100 gives a height of
        // 2*100/1000 = 0, which throws. A max size of 0 also ends here.
        if ((int) dim.getWidth() <= 0 || (int) dim.getHeight() <= 0) {
            throw new IllegalArgumentException(messages[12]);
        }
        m_size = dim;
    }

    /**
     * Chooses the working pixel format. The method decides whether the indexed formats can be
     * kept, because only nearest neighbor and bilinear have indexed paths in resampleIndexed and
     * resampleWithMap.
     */
    @Override
    protected PixelFormat selectPreferredPixelFormat(AtalaImage source, PixelFormat destFormat,
            PixelFormat[] possibles) {
        // Starts from the format the caller proposes and changes it only in the cases below.
        PixelFormat format = destFormat;

        ResampleMethod method = m_method;
        // A non-continuous source with a method other than nearest neighbor, bilinear or default
        // is moved to the continuous format that getContinuousFormat picks for its format and
        // palette.
        if (!PixelFormatUtilities.isContinuous(source.getPixelFormat())
                && m_method != ResampleMethod.NEAREST_NEIGHBOR
                && m_method != ResampleMethod.BILINEAR
                && m_method != ResampleMethod.DEFAULT) {
            // use nearest format
            format = com.ixleza.imaging.internals.ImagingUtil.getContinuousFormat(source.getPixelFormat(),
                    source.getPalette());
        } else if (method == ResampleMethod.NEAREST_NEIGHBOR
                || method == ResampleMethod.BILINEAR
                || method == ResampleMethod.DEFAULT) {
            // just return the format
        } else {
            // The source is continuous here, but an indexed destination would still reach an
            // indexed path that rejects this method, so the continuous format is used instead.
            if (destFormat == PixelFormat.PIXEL_8BPP_INDEXED
                    || destFormat == PixelFormat.PIXEL_1BPP_INDEXED) {
                // use nearest format
                format = com.ixleza.imaging.internals.ImagingUtil.getContinuousFormat(source.getPixelFormat(),
                        source.getPalette());
            }
        }
        // There is no 4-bit path, so 4-bit indexed is widened to 8-bit indexed, which
        // performActualCommand sends to resampleIndexed.
        if (format == PixelFormat.PIXEL_4BPP_INDEXED) {
            return PixelFormat.PIXEL_8BPP_INDEXED;
        }
        return format;
    }

    @Override
    protected AtalaImage constructFinalImage(AtalaImage source) {
        // Allocates the destination at m_size, which verifyProperties must already have set.
        return source.getAllocatedCopy(m_size);
    }

    /**
     * Handles 1-bit indexed images. Nearest neighbor and bilinear both pass the method check and
     * use the same OneBitResampleMapper, so the method only decides whether to throw.
     */
    private void resampleWithMap(AtalaImage from, AtalaImage to, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor aFrom = null;
        PixelAccessor aTo = null;
        try {
            // The destination accessor is acquired first. If either acquisition throws, the
            // finally block releases only the ones that were obtained.
            aTo = to.getPixelMemory().acquirePixelAccessor();
            aFrom = from.getPixelMemory().acquirePixelAccessor();

            if (method != ResampleMethod.BILINEAR && method != ResampleMethod.NEAREST_NEIGHBOR) {
                throw new IncompatiblePixelFormatException(messages[7] + from.getPixelFormat().toString() + messages[6]);
            }
            // The mapper gets the full source width as well as the rect's origin and size, so it
            // can address pixels inside the rect within the full source rows.
            OneBitResampleMapper mapper = new OneBitResampleMapper(from.getWidth(), (int) sourceRect.getMinX(),
                    (int) sourceRect.getMinY(), (int) sourceRect.getWidth(), (int) sourceRect.getHeight(),
                    to.getWidth(), to.getHeight(), aFrom, aTo);
            mapper.mapItAll(getProgress(), this);
        } finally {
            if (aTo != null) {
                aTo.dispose();
            }
            if (aFrom != null) {
                aFrom.dispose();
            }
        }
    }

    /**
     * Handles 8-bit indexed images, reading one byte per pixel, so channels and stride are both 1.
     */
    private void resampleIndexed(AtalaImage from, AtalaImage to, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor aFrom = null;
        PixelAccessor aTo = null;
        try {
            aTo = to.getPixelMemory().acquirePixelAccessor();
            aFrom = from.getPixelMemory().acquirePixelAccessor();

            int channels = 1;
            int stride = 1;
            // the source lines are read from the source rect, starting at minX, minY
            int heightInLines = to.getHeight();
            int sourceHeight = (int) sourceRect.getHeight();
            // Sixteen buffered lines suffice when enlarging or keeping height. When shrinking,
            // e.g. a 1000-line rect into 300 lines, 1000/300+1 = 4 lines are buffered.
            int lineCount = 16;
            if (sourceHeight > heightInLines) {
                // when shrinking vertically, buffer enough source lines per destination line
                lineCount = sourceHeight / heightInLines + 1;  // add 1 so we get at least 2 lines
            }
            // The buffer reads the source from the rect's top-left corner, so the runners work in
            // rect-relative coordinates.
            SourceLineBuffer srcLine = new SourceLineBuffer(aFrom, (int) sourceRect.getMinX(),
                    (int) sourceRect.getMinY(), channels, stride, lineCount);

            IResampleLineRunner runner;

            switch (method) {
                case NEAREST_NEIGHBOR:
                    runner =
                            new ByteNearestNeighborLineRunner(new NearestNeighborMap((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight()));
                    break;
                case BILINEAR:
                    // Bilinear blending of palette indices needs the palette, so this map receives
                    // it, unlike the nearest-neighbor map.
                    runner =
                            new BilinearColormappedLineRunner(new BilinearMapColormapped((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight(), from.getPalette()));
                    break;
                // Every other method is rejected for 8-bit indexed input;
                // selectPreferredPixelFormat normally avoids this case by picking a continuous
                // format.
                default:
                    throw new IncompatiblePixelFormatException(messages[9] + from.getPixelFormat().toString() + messages[8]);
            }
            // Drives the runner over every destination line, pulling source lines through srcLine
            // and reporting progress.
            GenericResampler.genericResample(to.getHeight(), to.getWidth(), runner, srcLine,
                    aTo, channels, stride, getProgress(), this);
        } finally {
            if (aTo != null) {
                aTo.dispose();
            }
            if (aFrom != null) {
                aFrom.dispose();
            }
        }
    }

    /**
     * Handles all formats other than the indexed ones, using either a filter-function resampler or
     * a map-and-line-runner pair chosen by method and by whether samples are multi-byte.
     */
    private void resampleRaster(AtalaImage from, AtalaImage to, Rectangle sourceRect, ResampleMethod method) {
        PixelAccessor aFrom = null;
        PixelAccessor aTo = null;
        try {
            aTo = to.getPixelMemory().acquirePixelAccessor();
            aFrom = from.getPixelMemory().acquirePixelAccessor();
            // channels is bytes per pixel, computed as bits per pixel divided by 8; for example,
            // 48-bit BGR gives 6. stride comes from channelsPerPixel. Both are passed as they are
            // to the buffer and runners.
            int channels = PixelFormatUtilities.bitsPerPixel(from.getPixelFormat()) / 8;
            int stride = PixelFormatUtilities.channelsPerPixel(from.getPixelFormat());
            // the source lines are read from the source rect, starting at minX, minY
            int heightInLines = to.getHeight();
            int sourceHeight = (int) sourceRect.getHeight();
            int lineCount = 16;
            // Same line-buffer sizing as resampleIndexed: 16 lines, or source height divided by
            // destination height plus one when shrinking vertically.
            if (sourceHeight > heightInLines) {
                // when shrinking vertically, buffer enough source lines per destination line
                lineCount = sourceHeight / heightInLines + 1;  // add 1 so we get at least 2 lines
            }
            SourceLineBuffer srcLine = new SourceLineBuffer(aFrom, (int) sourceRect.getMinX(),
                    (int) sourceRect.getMinY(), channels, stride, lineCount);

            // either a filter function or a map-based method
            if (method.isFilterFunction()) {
                // Filter resampling is only available for single-byte samples; multi-byte formats
                // are rejected before any work is done.
                if (PixelFormatUtilities.isMultiByte(from.getPixelFormat())) {
                    throw new IllegalArgumentException(messages[2]);
                }
                ResampleFilter filter = ResampleFilters.getFilter(method);
                new FilterResampler((int) sourceRect.getWidth(), (int) sourceRect.getHeight(),
                        to.getWidth(), to.getHeight(), channels, stride, filter, filter.getFilterConstant())
                        .processImage(aTo, srcLine, getProgress(), this);
            } else {
                IResampleLineRunner runner;

                boolean isMultibyte = PixelFormatUtilities.isMultiByte(from.getPixelFormat());
                // Each map-based method has a single-byte and a multi-byte runner. Supersample is
                // the only one whose map also receives stride.
                switch (method) {
                    case NEAREST_NEIGHBOR:
                        if (isMultibyte) {
                            runner = new MultiByteNearestNeighborLineRunner(
                                    new NearestNeighborMap((int) sourceRect.getWidth(),
                                            (int) sourceRect.getHeight(),
                                            to.getWidth(), to.getHeight()));
                        } else {
                            runner = new ByteNearestNeighborLineRunner(
                                    new NearestNeighborMap((int) sourceRect.getWidth(),
                                            (int) sourceRect.getHeight(),
                                            to.getWidth(), to.getHeight()));
                        }
                        break;
                    case BILINEAR:
                        if (isMultibyte) {
                            runner = new MultiByteBilinearLineRunner(new MultiByteBilinearMap((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight(), channels));
                        } else {
                            runner = new ByteBilinearLineRunner(new ByteBilinearMap((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight(), channels));
                        }
                        break;
                    case AREA_AVERAGE:
                        if (isMultibyte) {
                            runner = new MultiByteAreaAverageLineRunner(new MultiByteAreaAverageMap((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight(), channels));
                        } else {
                            runner = new ByteAreaAverageLineRunner(new ByteAreaAverageMap((int) sourceRect.getWidth(),
                                    (int) sourceRect.getHeight(),
                                    to.getWidth(), to.getHeight(), channels));
                        }
                        break;
                    case SUPERSAMPLE:
                        if (isMultibyte) {
                            runner = new MultiByteSupersampleLineRunner(
                                    new MultiByteSupersampleMap((int) sourceRect.getWidth(),
                                            (int) sourceRect.getHeight(),
                                            to.getWidth(), to.getHeight(), channels, stride));
                        } else {
                            runner = new ByteSupersampleLineRunner(
                                    new ByteSupersampleMap((int) sourceRect.getWidth(),
                                            (int) sourceRect.getHeight(),
                                            to.getWidth(), to.getHeight(), channels, stride));
                        }
                        break;
                    // A method that is neither a filter function nor one of the four listed cases
                    // is rejected, and the message includes both the method and the pixel format.
                    default:
                        throw new IncompatiblePixelFormatException(method.toString() + messages[4] + from.getPixelFormat().toString() + messages[3]);
                }
                GenericResampler.genericResample(to.getHeight(), to.getWidth(), runner, srcLine,
                        aTo, channels, stride, getProgress(), this);
            }
        } finally {
            if (aTo != null) {
                aTo.dispose();
            }
            if (aFrom != null) {
                aFrom.dispose();
            }
        }
    }

    /**
     * Resolves DEFAULT for this source and dispatches by pixel format. The result is written into
     * to, and the method returns null.
     */
    @Override
    protected AtalaImage performActualCommand(AtalaImage from, AtalaImage to, Rectangle rect, AtomicReference<ImageResults> results) {
        ResampleMethod method = m_method;

        // Clipped again from the stored rectangle so that m_sourceRect stays as the caller set it.
        Rectangle sourceRect = new Rectangle(m_sourceRect);
        com.ixleza.imaging.internals.ImagingUtil.correctRect(from, sourceRect);

        if (method == ResampleMethod.DEFAULT) {
            // Indexed sources get nearest neighbor, which is accepted by both indexed paths.
            if (from.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED
                    || from.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
                // indexed, we favour Nearest Neighbor
                method = ResampleMethod.NEAREST_NEIGHBOR;
            } else {
                // other formats: bilinear, or area average when shrinking in both directions
                method = ResampleMethod.BILINEAR;
                // Area average is chosen only when both sides shrink. With a 24-bit 800x600 rect,
                // 400x300 becomes area average, while 400x700 stays bilinear because the height
                // grows.
                if ((int) m_size.getWidth() < (int) sourceRect.getWidth()
                        && (int) m_size.getHeight() < (int) sourceRect.getHeight()) {
                    if (PixelFormatUtilities.isContinuous(from.getPixelFormat())
                            || from.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) {
                        method = ResampleMethod.AREA_AVERAGE;
                    }
                }
            }
        }
        // Dispatch depends only on the source format, so a non-DEFAULT method must be one that the
        // chosen path accepts, or that path throws.
        if (from.getPixelFormat() == PixelFormat.PIXEL_1BPP_INDEXED) {
            resampleWithMap(from, to, sourceRect, method);
        } else if (from.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED) {
            resampleIndexed(from, to, sourceRect, method);
        } else {
            resampleRaster(from, to, sourceRect, method);
        }
        return null;
    }

    // Encoded message strings
    private static final String[] messages;

    static {
        // Each entry is decoded once when the class loads. The throw sites pick messages by index,
        // so entries must stay in this order.
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Has the same length as the encoded table, so every index used by the throw sites has to
        // exist in it.
        messages = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            messages[i] = decode(encoded[i]);
        }
    }

    // XOR each character with a repeating five-value key
    private static String decode(String encoded) {
        // The key depends only on the character's position modulo 5, so it cycles 1, 22, 50, 15,
        // 59 from the first character onward.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded messages share one instance.
        return new String(chars).intern();
    }

    /**
     * The twelve formats this command accepts. Both indexed formats and 4-bit indexed are
     * included; selectPreferredPixelFormat widens 4-bit indexed to 8-bit indexed.
     */
    private static PixelFormat[] supportedFormats = new PixelFormat[] {
        PixelFormat.PIXEL_16BPP_GRAYSCALE,
        PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
        PixelFormat.PIXEL_1BPP_INDEXED,
        PixelFormat.PIXEL_24BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGR,
        PixelFormat.PIXEL_32BPP_BGRA,
        PixelFormat.PIXEL_32BPP_CMYK,
        PixelFormat.PIXEL_48BPP_BGR,
        PixelFormat.PIXEL_4BPP_INDEXED,
        PixelFormat.PIXEL_64BPP_BGRA,
        PixelFormat.PIXEL_8BPP_GRAYSCALE,
        PixelFormat.PIXEL_8BPP_INDEXED
    };
}
