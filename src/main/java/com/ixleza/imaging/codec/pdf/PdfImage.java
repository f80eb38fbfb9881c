/*
 * Builds a PDF image object either from an in-memory image or from bytes that are already encoded
 * in an input stream, and writes it into a PDF document. Each constructor checks the requested
 * compression against per-format tables, works out width, height, bits per component and color
 * space, and loads a palette or ICC profile where needed. JBIG2 and JPX requests are downgraded as
 * soon as the object is built. At write time, toStream checks the color space against the writer
 * and adds the matching decode filter. writeStream then either copies the pre-encoded bytes or
 * encodes the pixels, and writeCustomProperty takes over the color space entry.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.NotSupportedException;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.StreamFilter;
import com.ixleza.pdfdoc.midlevel.RenderingIntent;
import com.ixleza.pdfdoc.midlevel.PdfPropertyOption;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PdfValue;
import com.ixleza.pdfdoc.midlevel.PdfSubtype;
import com.ixleza.pdfdoc.midlevel.IntegerObject;
import com.ixleza.pdfdoc.midlevel.PdfWritableObject;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.PdfStreamDictionary;
import com.ixleza.pdfdoc.midlevel.ObjectEntry;
import com.ixleza.pdfdoc.midlevel.PdfProperty;
import com.ixleza.pdfdoc.midlevel.FieldDictionary;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * Fields are of two kinds: values that the PdfProperty getters supply, and encoding state (image,
 * palette, profile, compression) that the write methods use.
 */
@AtalaInternal
public class PdfImage extends PdfStreamDictionary
{
    private int width;
    private int height;
    private OutputColorspace colorSpace;
    private int bitsPerComponent;
    /**
     * Starts as NONE; no method here changes it.
     */
    private RenderingIntent intent = RenderingIntent.NONE;
    private boolean imageMask = false; // default
    private PdfStreamDictionary mask = null;
    private boolean interpolate = false;
    private OutputIntentList alternates = null;
    private PdfImage sMask = null;
    private int sMaskInData = 0; // default
    private int structParent = 0; // default
    private String id = null;
    private DelayableObject opi = null;
    private PdfStreamDictionary metadata = null;
    private DelayableObject oc = null;

    /**
     * Set for indexed images that are not JBIG2, for the palette constructor, and by
     * addCcittFilter when it builds a swapped palette; while set, writeCustomProperty writes it in
     * place of the color space.
     */
    private IndexedColorSpace palette = null;
    /**
     * Pixel source for writeStream; null for the stream constructors and after releaseImage.
     */
    private AtalaImage image = null;
    /**
     * May hold a downgraded filter after fallbackCompression, so it can differ from what the
     * caller asked for.
     */
    private ImageFilter compression = ImageFilter.NONE;
    
    private int jpegQuality = 80;
    /**
     * Both flags are set false in the static block and never set true here, so JBIG2 always falls
     * back to CCITT and JPX to DCT.
     */
    private static boolean jpxSupported = false;
    private static boolean jbig2Supported = false;
    /**
     * Built only for non-indexed, non-gray images that carry a color profile.
     */
    private IccProfileStream iccProfile = null;
    private double jpeg2000CompressionFactor;
    private boolean useLossyJb2Compression = false;
    /**
     * Built with this instance during field setup, so it exists before any constructor body runs.
     */
    private CodecFactory codecFactory = new CodecFactory(this);
    
    /**
     * Allowed filters per pixel format, looked up by getSupportedCompressions; NONE is not listed
     * because isPixelFormatSupported accepts it for every format.
     */
    private static ImageFilter[] indexedCompressions;
    private static ImageFilter[] defaultCompressions;
    private static ImageFilter[] rgbCompressions;
    private static ImageFilter[] cmykCompressions;
    private static ImageFilter[] gray8Compressions;
    private static ImageFilter[] indexed8Compressions;
    private static ImageFilter[] indexed4Compressions;
    private static ImageFilter[] jpxCompressions;

    private static final String[] strings;
    
    /**
     * Runs once at class load: the message strings are decoded before any constructor or method
     * can use them, and the compression tables are filled.
     */
    static
    {
        String[] s = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        for (int i = 0; i < s.length; i++)
            s[i] = decodeString(s[i]);
        strings = s;
        jpxSupported = false;
        jbig2Supported = false;

        indexedCompressions = new ImageFilter[] {
                        ImageFilter.CCITT_GROUP_4,
                        ImageFilter.FLATE,
                        ImageFilter.JBIG2,
        };
        
        defaultCompressions = new ImageFilter[] {
                        ImageFilter.FLATE,
        };
        
        rgbCompressions = new ImageFilter[] {
                        ImageFilter.FLATE,
                        ImageFilter.DCT,
                        ImageFilter.JPX,
        };
        
        cmykCompressions = new ImageFilter[] {
                        ImageFilter.FLATE,
        };
        
        gray8Compressions = new ImageFilter[] {
                        ImageFilter.FLATE,
                        ImageFilter.DCT,
                        ImageFilter.JPX,
        };
        indexed8Compressions = new ImageFilter[] {
                        ImageFilter.FLATE,
        };
        
        indexed4Compressions = new ImageFilter[] {
                        ImageFilter.FLATE,
        };
        
        jpxCompressions = new ImageFilter[] {
                        ImageFilter.JPX,
        };
    }

    // each character is XORed with a five-value key that repeats along the string
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    
    // public statics
    
    public static PdfImage From32bppBgra(AtalaImage argbImage, ImageFilter filter)
    {
        if (argbImage.getPixelFormat() != PixelFormat.PIXEL_32BPP_BGRA)
            throw new IllegalArgumentException(strings[0]);
        // the image is BGRA, so it has the alpha at the end
        AtalaImage bgr24 = argbImage.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        // The alpha plane is taken from index 3 of the array that splitChannels returns.
        AtalaImage grayMask = argbImage.splitChannels(EnumSet.of(Channels.CHANNEL_4))[3];
        PdfImage img = new PdfImage(bgr24, filter);
        img.setSMask(new PdfImage(grayMask, ImageFilter.FLATE));
        return img;
    }
    
    public PdfImage(AtalaImage image)
    {
        this(image, ImageFilter.NONE);
    }

    /**
     * The support check comes before the format-derived fields because bitsPerComponentFor and
     * colorSpaceFor throw for formats they do not list. Example: a 1bpp indexed image with JBIG2
     * passes the indexed table, gets DEVICE_GRAY and no palette, then fallbackCompression turns
     * JBIG2 into CCITT_GROUP_4, so addCcittFilter later handles the palette.
     */
    public PdfImage(AtalaImage image, ImageFilter filter)
    {
        if (image == null)
            throw new IllegalArgumentException(strings[2]);
        if (!isCompressionSupported(image, filter))
            throw new IllegalArgumentException(strings[1]);
        width = image.getWidth();
        height = image.getHeight();
        bitsPerComponent = bitsPerComponentFor(image.getPixelFormat());
        colorSpace = colorSpaceFor(image.getPixelFormat());
        
        // indexed images carry their palette, except under JBIG2 where they are written as gray
        if (colorSpace == OutputColorspace.INDEXED)
        {
            if (filter == ImageFilter.JBIG2)
                colorSpace = OutputColorspace.DEVICE_GRAY;
            else
                loadPaletteAndProfile(image);
        }
        else
        {
            // not indexed, but might have profile
            if (image.getColorProfile() != null && !PixelFormatUtilities.isGray(image.getPixelFormat()))
                iccProfile = new IccProfileStream(this, image.getColorProfile(), colorSpace, image.getColorDepth() / 8);
        }
        this.image = image;
        compression = filter;
        // Runs after compression is assigned, so getCompression and addDecodeFilter see the
        // downgraded filter.
        fallbackCompression();
    }

    /**
     * Wraps data that is already encoded at offset in s; the long length is cast to int for the
     * base class. Indexed data is rejected here because it needs the palette overload, and image
     * stays null, so writeStream copies the stream.
     */
    public PdfImage(ImageInputStream s, long offset, long length, int width, int height,
            int bitsPerComponent, OutputColorspace colorSpace, ImageFilter filter)
    {
        super(s, offset, (int) length);
        if (colorSpace == OutputColorspace.INDEXED)
            throw new PdfException(strings[4]);
        if (!isColorSpaceSupported(colorSpace, bitsPerComponent, filter))
            throw new PdfException(strings[3]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        compression = filter;
        fallbackCompression();
    }
    
    /**
     * Forces the INDEXED color space; with a filter other than NONE, only 1, 4 or 8 bits per
     * component pass the check. The palette is set last, after the filter has been settled.
     */
    public PdfImage(ImageInputStream s, long offset, long length, int width, int height,
            int bitsPerComponent, Palette palette, ImageFilter filter)
    {
        super(s, offset, (int) length);
        colorSpace = OutputColorspace.INDEXED;
        if (!isColorSpaceSupported(colorSpace, bitsPerComponent, filter))
            throw new PdfException(strings[9]);
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        compression = filter;
        fallbackCompression();
        setPalette(palette);
    }
    
    /**
     * AUTO picks a filter with getBestCompression. Any other value is looked up in ImageFilter by
     * constant name, so the two enums must share names, or valueOf throws
     * IllegalArgumentException.
     */
    public PdfImage(AtalaImage image, PdfCompressionType compression)
    {
        this(image, compression == PdfCompressionType.AUTO ? getBestCompression(image) : ImageFilter.valueOf(compression.name()));
    }

    public AtalaImage getImage()
    {
        return image;
    }

    public ImageFilter getCompression()
    {
        return compression;
    }

    /**
     * Hands the image to the caller and clears the field, so releaseResources will not dispose it.
     * Release only after writing, because writeStream encodes from this field when there is no
     * stream.
     */
    public AtalaImage releaseImage()
    {
        if (image == null)
            return null;
        AtalaImage i = image;
        image = null;
        return i;
    }
    
    /**
     * With both support flags false, JBIG2 becomes CCITT_GROUP_4 and JPX becomes DCT. The new
     * filter is not checked again against the format tables.
     */
    private void fallbackCompression()
    {
        if (compression == ImageFilter.JBIG2 && !jbig2Supported)
            compression = ImageFilter.CCITT_GROUP_4;
        else if (compression == ImageFilter.JPX && !jpxSupported)
            compression = ImageFilter.DCT;
    }
    
    /**
     * Returns bits per channel, not per pixel: 24bpp BGR and 32bpp CMYK both give 8. Formats not
     * listed, including 48bpp BGR, throw.
     */
    private static int bitsPerComponentFor(PixelFormat fmt)
    {
        switch (fmt)
        {
            case PIXEL_1BPP_INDEXED:
                return 1;
            case PIXEL_4BPP_INDEXED:
                return 4;
            case PIXEL_16BPP_GRAYSCALE:
                return 16;
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_8BPP_INDEXED:
            case PIXEL_24BPP_BGR:
            case PIXEL_32BPP_CMYK:
                return 8;
            default:
                throw new IllegalArgumentException(strings[8]);
        }
                
    }

    /**
     * Both gray depths map to DEVICE_GRAY; bitsPerComponent alone tells them apart when written.
     */
    private static OutputColorspace colorSpaceFor(PixelFormat fmt)
    {
        switch (fmt)
        {
            case PIXEL_1BPP_INDEXED:
            case PIXEL_4BPP_INDEXED:
            case PIXEL_8BPP_INDEXED:
                return OutputColorspace.INDEXED;
            case PIXEL_8BPP_GRAYSCALE:
                return OutputColorspace.DEVICE_GRAY;
            case PIXEL_16BPP_GRAYSCALE:
                return OutputColorspace.DEVICE_GRAY; 
            case PIXEL_24BPP_BGR:
                return OutputColorspace.DEVICE_RGB;
            case PIXEL_32BPP_CMYK:
                return OutputColorspace.DEVICE_CMYK;
            default:
                throw new IllegalArgumentException(strings[13]);
        }
                
    }

    /**
     * The palette's profile is always built as 3-component RGB, matching the RGB check that
     * toStream applies to indexed images.
     */
    private void loadPaletteAndProfile(AtalaImage image)
    {
        palette = new IndexedColorSpace(this, image.getPalette());
        if (image.getColorProfile() != null)
        {
            palette.setIccProfile(new IccProfileStream(this, image.getColorProfile(), OutputColorspace.DEVICE_RGB, 3));
        }
    }
    
    private void setPalette(Palette palette)
    {
        this.palette = new IndexedColorSpace(this, palette);
    }
    
    /*
     *  Writes the color space as a reference to the palette or to the ICC profile.
     */
    protected boolean writeCustomProperty(
            String propName,
            Object value,
            FieldDictionary format,
            HashMap<String, PdfValue> props,
            ObjectEntry ctxt,
            PdfDocumentWriter pWriter) throws IOException
    {
        // Takes over only the property whose name equals strings[12], and only when a palette or
        // ICC profile exists. Every other property, and that one when neither object exists, goes
        // through the base writer with adjusted flags.
        if (propName.equals(strings[12]) && 
                (palette != null || iccProfile != null))
        {
            PdfWritableObject.writeName(strings[11], ctxt, pWriter);
            // The image's own profile is written only when there is no palette; with a palette,
            // the profile travels inside the palette object.
            if (palette == null)
                PdfWritableObject.writeReferencedObject(iccProfile, ctxt, pWriter);
            else
            {
                // the palette falls back to the image's profile while it is written
                IccProfileStream palProfile = palette.getIccProfile();
                palette.setIccProfile(palProfile != null ? palProfile : iccProfile);
                PdfWritableObject.writeReferencedObject(palette, ctxt, pWriter);
                // Restores the palette's own profile after writing, so the temporary fallback
                // leaves no trace on the palette.
                palette.setIccProfile(palProfile);
            }
            return true;
        }
        FieldDictionary fmt = new FieldDictionary(format);
        // flag 2 is cleared while the property is written and set again afterwards
        fmt.setFlags(fmt.getFlags() & ~2);
        // The finally block sets flag 2 again even if the base write throws.
        try
        {
            return super.writeProperty(propName, value, fmt, props, ctxt, pWriter);
        }
        finally
        {
            fmt.setFlags(fmt.getFlags() | 2);
        }
    }
    
    @Override
    public void toStream(ObjectEntry ctxt, PdfDocumentWriter pWriter)
    {
        // Indexed images are checked as DEVICE_RGB because their palette entries are RGB colors.
        OutputColorspace imageCS = colorSpace;
        if (imageCS == OutputColorspace.INDEXED)
            imageCS = OutputColorspace.DEVICE_RGB;
        if (!pWriter.areColorSettingsAcceptable(imageCS))
            throw new PdfException(strings[7] + colorSpace.nameString() + strings[5] 
                    + pWriter.getGlobalColorspace().nameString() + strings[6]);
        // The decode filter must be added before the base class writes the dictionary, so the
        // Filter and DecodeParms entries are in place when it does.
        addDecodeFilter();
        super.toStream(ctxt, pWriter);
    }
    
    /**
     * NONE adds nothing. JBIG2 and JPX would reach the default branch and throw, but
     * fallbackCompression always replaces them before this runs.
     */
    private void addDecodeFilter()
    {
        switch (compression)
        {
            case NONE :
                return;
            case DCT :
                addDctFilter();
                break;
            case CCITT_GROUP_4 :
                addCcittFilter();
                break;
            case FLATE :
                addFlateFilter();
                break;
            default :
                throw new IllegalArgumentException(strings[10] + compression);
        }                
    }
    
    private void addDctFilter()
    {
        getFilter().add(StreamFilter.DCT_DECODE);
    }
    
    private void addFlateFilter()
    {
        getFilter().add(StreamFilter.FLATE_DECODE);
    }
    
    /**
     * Adds one parameter dictionary holding width and height. For an in-memory image it also
     * requires 1bpp indexed pixels and works out how pixel values map to colors. For stream images
     * only the sizes are added.
     */
    private void addCcittFilter()
    {
        OutputIntentList decodeParms = getOrCreateDecodeParms();
        if (decodeParms == null)
            throw new NullPointerException(strings[18]);
        DelayableObject parmDict = new DelayableObject();
        if (parmDict.getExtraEntries() == null)
            throw new NullPointerException(strings[17]);
        decodeParms.add(parmDict);
        parmDict.getExtraEntries().put("", new IntegerObject(-1));
        parmDict.getExtraEntries().put(strings[16], new IntegerObject(width));
        parmDict.getExtraEntries().put(strings[19], new IntegerObject(height));
        if (image != null)
        {
            if (image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
                throw new IllegalArgumentException(strings[14]);
            // A missing palette is replaced with a black-and-white palette on the source image
            // itself, so the caller's image is changed.
            if (image.getPalette() == null)
                image.setPalette(new Palette(PaletteType.BLACK_AND_WHITE));
            Color c = image.getPalette().getEntry(1);
            // If entry 1 is black, pixel value 1 already means black, and only a boolean entry is
            // added. Otherwise a swapped two-entry palette becomes the color space: a palette of
            // [black, white] is written as [white, black].
            if (c.getR() == 0 && c.getG() == 0 && c.getB() == 0)
                parmDict.getExtraEntries().put(strings[15], true);
            else
            {
                Palette pal = new Palette(2);
                pal.setEntry(0, image.getPalette().getEntry(1));
                pal.setEntry(1, image.getPalette().getEntry(0));
                setPalette(pal);
            }
            // Gives the source image an sRGB profile when it has none. That profile is attached
            // only when a swapped palette was built, since palette stays null in the black case
            // unless set earlier.
            if (image.getColorProfile() == null)
                image.setColorProfile(ColorProfile.fromSrgb());
            if (image.getColorProfile() != null && palette != null)
                palette.setIccProfile(new IccProfileStream(this, image.getColorProfile(), OutputColorspace.DEVICE_RGB, 3));
        }
        getFilter().add(StreamFilter.CCITT_FAX_DECODE);
    }

    /**
     * Reuses the existing DecodeParms list or creates one, then clears it, so a second filter
     * setup does not stack parameter dictionaries.
     */
    private OutputIntentList getOrCreateDecodeParms()
    {
        OutputIntentList decodeParms = getDecodeParms();
        if (decodeParms == null)
        {
            decodeParms = new OutputIntentList();
            setDecodeParms(decodeParms);
        }
        decodeParms.clear();
        return decodeParms;
    }
    
    /**
     * Bytes that are already encoded go through the base class unchanged. Otherwise the image
     * pixels are read through a PixelStream and encoded with the current filters and parameters by
     * the codec factory.
     */
    @Override
    protected void writeStream(ObjectEntry ctx, PdfDocumentWriter writer) throws IOException
    {
        if (getStream() != null)
        {
            super.writeStream(ctx, writer);
            return;
        }
        PixelStream src = null;
        try
        {
            src = new PixelStream(image);
            long len = writeStreamContents(src, ctx, writer, getFilter(), getDecodeParms(), getCodecFactory(), false);
            // Length is updated with the encoded byte count only when a filter is present.
            if (!getFilter().isEmpty())
                getLength().setIValue((int)len);
        }
        finally
        {
            src.close();
        }
    }

    protected PdfCodecFactory getCodecFactory()
    {
        return codecFactory;
    }

    /**
     * Returns null for formats without a table, which isPixelFormatSupported treats as
     * unsupported. 48bpp BGR allows only JPX.
     */
    private static ImageFilter[] getSupportedCompressions(PixelFormat pixelFormat)
    {
        switch (pixelFormat)
        {
            case PIXEL_1BPP_INDEXED :
                return indexedCompressions;
            case PIXEL_16BPP_GRAYSCALE :
                return defaultCompressions;
            case PIXEL_48BPP_BGR :
                return jpxCompressions;
            case PIXEL_24BPP_BGR :
                return rgbCompressions;
            case PIXEL_32BPP_CMYK :
                return cmykCompressions;
            case PIXEL_8BPP_GRAYSCALE :
                return gray8Compressions;
            case PIXEL_8BPP_INDEXED :
                return indexed8Compressions;
            case PIXEL_4BPP_INDEXED :
                return indexed4Compressions;
            default :
                return null;
        }
    }
    
    private static boolean containsCompression(ImageFilter[] compressions, ImageFilter compression)
    {
        for (ImageFilter comp : compressions)
            if (comp == compression)
                return true;
        return false;
    }
    
    private static boolean isCompressionSupported(AtalaImage image, ImageFilter filter)
    {
        return isPixelFormatSupported(image.getPixelFormat(), filter);
    }

    /**
     * NONE is accepted for every pixel format, even one with no table.
     */
    private static boolean isPixelFormatSupported(PixelFormat pixelFormat,
            ImageFilter filter)
    {
        if (filter == ImageFilter.NONE)
            return true;
        ImageFilter[] filters = getSupportedCompressions(pixelFormat);
        if (filters == null)
            return false;
        return containsCompression(filters, filter);
    }    

    /**
     * Maps a color space and bit depth to a representative pixel format and checks that format's
     * table. DEVICE_GRAY at 1 bit uses the 1bpp indexed table. Example: DEVICE_RGB at 16 bits with
     * JPX checks the 48bpp table and passes, while FLATE at 16 bits fails.
     */
    private static boolean isColorSpaceSupported(OutputColorspace colorSpace, int bitsPerComponent,
            ImageFilter filter)
    {
        if (filter == ImageFilter.NONE)
            return true;
        switch (colorSpace)
        {
            case INDEXED :
                switch (bitsPerComponent)
                {
                    case 1 :
                        return isPixelFormatSupported(PixelFormat.PIXEL_1BPP_INDEXED, filter);
                    case 4 :
                        return isPixelFormatSupported(PixelFormat.PIXEL_4BPP_INDEXED, filter);
                    case 8 :
                        return isPixelFormatSupported(PixelFormat.PIXEL_8BPP_INDEXED, filter);
                    default :
                        return false;
                }
            case DEVICE_RGB :            
                if (bitsPerComponent == 8)
                    return isPixelFormatSupported(PixelFormat.PIXEL_24BPP_BGR, filter);
                else if (bitsPerComponent == 16)
                    return isPixelFormatSupported(PixelFormat.PIXEL_48BPP_BGR, filter);
                else
                    return false;
            case DEVICE_CMYK :
                if (bitsPerComponent == 8)
                    return isPixelFormatSupported(PixelFormat.PIXEL_32BPP_CMYK, filter);
                else
                    return false;
            case DEVICE_GRAY:
                if (bitsPerComponent == 8)
                    return isPixelFormatSupported(PixelFormat.PIXEL_8BPP_GRAYSCALE, filter);
                else if(bitsPerComponent == 16)
                {
                    return isPixelFormatSupported(PixelFormat.PIXEL_16BPP_GRAYSCALE, filter);                    
                }
                else if (bitsPerComponent == 1)
                    return isPixelFormatSupported(PixelFormat.PIXEL_1BPP_INDEXED, filter);
                else
                    return false;
            default :
                return false;
        }
    }
    
    public static ImageFilter getBestCompression(AtalaImage image)
    {
        return getBestCompression(image.getPixelFormat());
    }

    /**
     * With both support flags false: 24bpp BGR gives FLATE, 1bpp indexed gives CCITT_GROUP_4, 8bpp
     * gray gives DCT, and 4 or 8bpp indexed, 16bpp gray and CMYK give FLATE. Any other format,
     * including 48bpp BGR, throws NotSupportedException.
     */
    public static ImageFilter getBestCompression(PixelFormat format)
    {
        switch (format)
        {
            case PIXEL_24BPP_BGR :
                if (jpxSupported)
                    return ImageFilter.JPX;
                break;
            case PIXEL_1BPP_INDEXED :
                if (jbig2Supported)
                    return ImageFilter.JBIG2;
                return ImageFilter.CCITT_GROUP_4;
            case PIXEL_4BPP_INDEXED :
            case PIXEL_8BPP_INDEXED :
            case PIXEL_16BPP_GRAYSCALE :
                break;
            case PIXEL_8BPP_GRAYSCALE :
                return ImageFilter.DCT;
            case PIXEL_32BPP_CMYK :
                break;
            default :
                throw new NotSupportedException(strings[20]);
        }
        return ImageFilter.FLATE;
    }
    
    /**
     * Disposes the image only if it is still held; after releaseImage the caller owns it and
     * nothing is disposed here.
     */
    protected void releaseResources()
    {
        AtalaImage img = releaseImage();
        if (img != null)
            img.dispose();
    }

    public final boolean getUseLossyJb2Compression()
    {
        return useLossyJb2Compression;
    }
    
    public final void setUseLossyJb2Compression(boolean value)
    {
        useLossyJb2Compression = value;
    }
    
    @PdfProperty(flags = 8)
    public final PdfObjectType getType()
    {
        return PdfObjectType.X_OBJECT;
    }
    
    @PdfProperty(flags = 8)
    public final PdfSubtype getSubtype()
    {
        return PdfSubtype.IMAGE;
    }

    @PdfProperty
    public final int getWidth()
    {       
        return width;
    }

    public final void setWidth(int value)
    {
        width = value;
    }
    
    @PdfProperty
    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int value)
    {
        height = value;
    }
    
    @PdfProperty(flags = 30)
    public final OutputColorspace getColorSpace()
    {
        return colorSpace;
    }
    
    @PdfProperty
    public final int getBitsPerComponent()
    {
        return bitsPerComponent;
    }

    public final void setBitsPerComponent(int value)
    {
        bitsPerComponent = value;
    }
    
    @PdfProperty(flags = 28)
    public final RenderingIntent getIntent()
    {
        return intent;
    }
    
    @PdfProperty(flags = 4)
    public final boolean getImageMask()
    {
        return imageMask;
    }
    
    /**
     * Returns the same false that the imageMask field starts with.
     */
    public static boolean defaultImageMask()
    {
        return false;
    }
    
    @PdfProperty(flags = 5)
    public final PdfStreamDictionary getMask()
    {
        return mask;
    }
    
    
    @PdfPropertyOption
    @PdfProperty(flags = 4)
    public final boolean getInterpolate()
    {
        return interpolate;
    }
    
    public final void setInterpolate(boolean value)
    {
        interpolate = value;
    }
    
    /**
     * The single allowed value is false.
     */
    public static Object[] restrictedInterpolate()
    {
        return new Object[] { false };
    }
    
    public static boolean defaultInterpolate()
    {
        return false;
    }
    
    @PdfPropertyOption(flags = 2)
    @PdfProperty(flags = 4, version = 1.3)
    public final OutputIntentList getAlternates()
    {
        return alternates;
    }
    
    @PdfProperty(flags = 5, version = 1.4)
    public final PdfImage getSMask()
    {
        return sMask;
    }
    
    public final void setSMask(PdfImage value)
    {
        sMask = value;
    }
    
    @PdfProperty(flags = 4, version = 1.5)
    public final int getSMaskInData()
    {
        return sMaskInData;
    }
    
    public final void setSMaskInData(int value)
    {
        sMaskInData = value;
    }
    
    /**
     * Matches the starting value of sMaskInData; defaultStructParent does the same for
     * structParent.
     */
    public static int defaultSMaskInData()
    {
        return 0;
    }
    
    @PdfProperty(flags = 4, version = 1.3)
    public final int getStructParent()
    {
        return structParent;
    }
    
    public final void setStructParent(int value)
    {
        structParent = value;
    }
    
    public static int defaultStructParent()
    {
        return 0;
    }
    
    @PdfProperty(flags = 5, version = 1.3)
    public final String getID()
    {
        return id;
    }
    
    public final void setID(String value)
    {
        id = value;
    }
    
    @PdfPropertyOption(flags = 2)
    @PdfProperty(flags = 4, version = 1.2)
    public final DelayableObject getOPI()
    {
        return opi;
    }
    
    @PdfProperty(flags = 4, version = 1.4)
    public final PdfStreamDictionary getMetadata()
    {
        return metadata;
    }
    
    @PdfProperty(flags = 4, version = 1.5)
    public final DelayableObject getOC()
    {
        return oc;
    }
    
    public final int getJpegQuality()
    {
        return jpegQuality;
    }

    public final void setJpegQuality(int value)
    {
        jpegQuality = value;
    }
    
    public final double getJpeg2000CompressionFactor()
    {
        return jpeg2000CompressionFactor;
    }

    public final void setJpeg2000CompressionFactor(double value)
    {
        jpeg2000CompressionFactor = value;
    }

    /**
     * These static accessors let other classes in the package read private state without public
     * getters; they do not check pdfImage for null.
     */
    static int widthOf(PdfImage pdfImage)
    {
        return pdfImage.width;
    }

    static int heightOf(PdfImage pdfImage)
    {
        return pdfImage.height;
    }

    static IccProfileStream iccProfileOf(PdfImage pdfImage)
    {
        return pdfImage.iccProfile;
    }

    static OutputColorspace colorSpaceOf(PdfImage pdfImage)
    {
        return pdfImage.colorSpace;
    }
}
