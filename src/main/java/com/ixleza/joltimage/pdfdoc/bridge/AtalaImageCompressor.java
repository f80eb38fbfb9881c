/*
 * Adapts AtalaImage objects to the PDF document's image compressor interface: it reports which
 * codecs suit each pixel format, describes an image's size, component count, bit depth and color
 * space, and writes the encoded pixel data into stored streams. compress routes each call first by
 * pixel format and then by codec. Most paths build a ScanlineReorderStream and copy it through a
 * push filter into a StoredStream, and formats with alpha produce a second stream that becomes the
 * mask. JPX and JBIG2 output depend on the optional encoders held in the two fields, which are
 * configured through reflection just before each save. The static helpers create a document with
 * these compressors installed and add images as resources or placed shapes.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.imageprocessing.Channels;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfJpxImageCodecDetails;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;
import com.ixleza.pdfdoc.generating.shapes.PdfImageShape;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.MLImageOutputStreamWrapper;
import com.ixleza.pdfdoc.midlevel.PullFilter;
import com.ixleza.pdfdoc.midlevel.PushFilter;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamRaw;
import com.ixleza.pdfdoc.midlevel.ReflectionNameMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 *  PdfImageCompressor for AtalaImage objects
 */
public class AtalaImageCompressor implements PdfImageCompressor {
    /**
     * Optional JPX encoder, fixed by the constructor after its class check. When it is null,
     * canCompress never lists JPX and compress never enters compressAsJpx for an image that
     * matches.
     */
    private ImageEncoder jpxEncoder;
    /**
     * Optional JBIG2 encoder, fixed by the constructor after its class check. When it is null,
     * canCompress never lists JB2 for bilevel images.
     */
    private ImageEncoder jbig2Encoder;
    
    /**
     * calculate the image size in points from an AtalaImage
     * @param image
     */
    public static PdfBounds imageSize(AtalaImage image) {
        // The converter turns the image's pixel dimensions into point dimensions, and this method
        // adds no arithmetic of its own.
        return AtalaImageCoordinateConverter.toPdfImageSize(image);
    }
    
    /**
     * returns a PdfBounds at the given location with the given image's size
     * @param image
     * @param x
     * @param y
     */
    public static PdfBounds ImageSizeAt(AtalaImage image, double x, double y) {
        // Keeps only the width and height of the computed bounds and sets the origin to the given
        // point. An image that measures 200 by 100 points, placed at (10, 20), gives bounds (10,
        // 20, 200, 100).
        PdfBounds bounds = imageSize(image);
        return new PdfBounds(x, y, bounds.getWidth(), bounds.getHeight());
    }
    
    /**
     * a convenience method - creates a document with the default compressors installed.
     */
    public static PdfGeneratedDocument createDocument() {
        // Passing two null encoders means documents made this way never offer JPX or JBIG2.
        return createDocumentWith(null, null);
    }
    
    /**
     * Builds a fresh document and inserts this class's compressor at position 0 and the JPEG
     * stream compressor at position 1 of the image compressor collection.
     */
    private static PdfGeneratedDocument createDocumentWith(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
        PdfGeneratedDocument document = new PdfGeneratedDocument();
        document.getResources().getImages().getCompressors().add(0, new AtalaImageCompressor(jpxEncoder, jbig2Encoder));
        document.getResources().getImages().getCompressors().add(1, new AtalaJpegStreamCompressor());
        return document;
    }
    
    /**
     * a convenience method to add an image to the document resources.
     * @param resources The resources of the page - or the document - depending upon the scope of the image being
     * added.
     * @param image The image that is going to be added.
     * @return An array of names for the added objects.
     * Entry 0 is always the name of the image resource.
     * Entry 1 is the name assigned to the color profile - when there is a color profile, otherwise it's null.
     */
    public static String[] addImageResource(GlobalResources resources, AtalaImage image) {
        // Slot 0 receives the image resource name. Slot 1 receives the color profile name and
        // stays null when the image has no profile.
        String[] names = new String[2];

        // The profile is registered before the image so that its resource name can be passed to
        // fromImage, which ties the image to that color space.
        if (image.getColorProfile() != null) {
            byte[] profileBytes = image.getColorProfile().getProfileBytes();
            names[1] = resources.getColorSpaces().addFromBytes(profileBytes);
        }
        // fromImage receives names[1], which is null when there is no profile, and the image's
        // resource name comes back from add.
        names[0] = resources.getImages().add(resources.getImages().fromImage(image, names[1]));
        
        return names;
    }
    
    /**
     * a convenience method to add an image to the document resources and create a shape to place it on a page.
     * @param resources Resource handler of a page or the document.
     * @param image The image to add as a resource.
     */
    public static PdfImageShape createImageShape(GlobalResources resources, AtalaImage image) {
        // Places the shape at the origin, (0, 0).
        return createImageShapeAt(resources, image, 0.0, 0.0);
    }
    
    /** 
     * a convenience method to add an image to the document resources and create a shape to place it on a page
     * @param resources Resource handler of a page or the document.
     * @param image The image to add as a resouce.
     * @param x The x coordinate (in point) of the placed image.
     * @param y The y coordinate (in point) of the placed image.
     */
    public static PdfImageShape createImageShapeAt(GlobalResources resources, AtalaImage image, double x, double y) {
        // Only names[0] is used here. The shape refers to the image resource by that name, and the
        // profile name is not needed for placement.
        String[] names = addImageResource(resources, image);
        
        // The shape's size comes from imageSize, so the image is drawn at its natural size in
        // points.
        PdfImageShape shape = new PdfImageShape(names[0], imageSize(image));
        shape.setLocation(new PdfPoint(x, y));
        return shape;
    }
    
    /**
     * creates a compressor with no specialty compressors installed
     * @see #AtalaImageCompressor(ImageEncoder, ImageEncoder)
     */
    public AtalaImageCompressor() {
         // Delegates with two null encoders, which both checks accept without inspecting anything.
         this(null, null);
    }
    
    /**
     * creates a compressor, optionally installing a JPX and/or JBIG2 compressor
     * @param jpxEncoder (optional - can be null) encoder used for JPX
     * @param jbig2Encoder (optional - can be null) encoder used for JBIG2
     * @throws PdfException if the encoders are not recognized (invalid)
     */
    public AtalaImageCompressor(ImageEncoder jpxEncoder, ImageEncoder jbig2Encoder) {
        // Both checks run before any field is assigned, so a rejected encoder throws PdfException
        // and no compressor is built.
        checkJpxEncoder(jpxEncoder);
        checkJbig2Encoder(jbig2Encoder);
        this.jpxEncoder = jpxEncoder;
        this.jbig2Encoder = jbig2Encoder;
    }
    
    private static void checkJpxEncoder(ImageEncoder encoder) {
        // A null encoder is allowed and simply turns off JPX support.
        if (encoder == null) return;
        // The runtime class name must equal one string table entry exactly. A subclass has a
        // different name and is therefore rejected.
        String encoderClassName = encoder.getClass().getName();
        if (!encoderClassName.equals(strings[36]))
            throw new PdfException(strings[35]);
    }

    /**
     * Same rule as the JPX check: null passes, and otherwise the exact runtime class name must
     * match a string table entry.
     */
    private static void checkJbig2Encoder(ImageEncoder encoder) {
        if (encoder == null) return;
        String encoderClassName = encoder.getClass().getName();
        if (!encoderClassName.equals(strings[15]))
            throw new PdfException(strings[16]);
    }

    /**
     * creates a list of compression codecs that can be used to compress or to repack an image 
     * @param obj Image to be compressed.
     * @param skill Level of compressing to do.
     * @return A list of PdfImageCodecs that 'compress' this image.
     */
    @Override
    public List<PdfImageCodec> canCompress(Object obj, ImageHandlingSkill skill) {
        // A null result means the object is not an image this class handles. The method returns
        // null in that case instead of throwing, unlike getImageInformation and compress.
        AtalaImage image = TypeCast.as(obj, AtalaImage.class);
        if (image == null) {
            return null;
        }
        // COMPRESS gives the per-format list, NONE always gives null, and COMPRESS_COLOR covers
        // only the 48- and 64-bit formats.
        switch (skill) {
            case COMPRESS: 
                return codecsForImage(image);
            case NONE:
                return noCodecs(image);
            case COMPRESS_COLOR: 
                return codecsForColorImage(image);
        }
        // Reached only for a skill value outside the three cases above, because the switch has no
        // default branch.
        throw new IllegalArgumentException(strings[13]);
    }
    
    // codecs offered for each pixel format
    private List<PdfImageCodec> codecsForImage(AtalaImage image) {
        // Every list ends with NONE and starts with the most specialized codec available. Formats
        // not named here, including 48-bit BGR and 64-bit BGRA, get null from this method and
        // receive codecs only under COMPRESS_COLOR.
        switch (image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            // JB2 is offered only when a JBIG2 encoder was supplied, because saveJbig2 uses that
            // encoder directly.
            if (jbig2Encoder != null)
                return Arrays.asList(new PdfImageCodec[]
                        {PdfImageCodec.JB2, PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE});
            else
                return Arrays.asList(new PdfImageCodec[]
                        {PdfImageCodec.CCITT_GROUP_4, PdfImageCodec.FLATE, PdfImageCodec.NONE});
        case PIXEL_24BPP_BGR:
        case PIXEL_8BPP_GRAYSCALE:
            // JPX is offered only with a JPX encoder. These formats and 16-bit gray are the same
            // three that compress sends to compressAsJpx.
            if (jpxEncoder != null)
                return Arrays.asList(new PdfImageCodec[]{ 
                        PdfImageCodec.JPX, PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            else
                return Arrays.asList(new PdfImageCodec[]{ 
                        PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
        // DCT is offered even for formats with alpha. The compress paths for these formats encode
        // the color and the alpha as separate streams.
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
        case PIXEL_32BPP_BGR:
        case PIXEL_32BPP_BGRA:
                return Arrays.asList(new PdfImageCodec[]{ 
                        PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
        // CMYK and indexed formats get no DCT, and their compress methods accept only NONE and
        // FLATE.
        case PIXEL_32BPP_CMYK:
        case PIXEL_8BPP_INDEXED:
        case PIXEL_4BPP_INDEXED:
                return Arrays.asList(new PdfImageCodec[]{
                        PdfImageCodec.FLATE, PdfImageCodec.NONE });
        // 16-bit gray can use JPX but never DCT, because compress16BitGray handles only NONE and
        // FLATE.
        case PIXEL_16BPP_GRAYSCALE:
            if (jpxEncoder != null)
                return Arrays.asList(new PdfImageCodec[]{
                        PdfImageCodec.JPX, PdfImageCodec.FLATE, PdfImageCodec.NONE });
            else
                return Arrays.asList(new PdfImageCodec[]{
                        PdfImageCodec.FLATE, PdfImageCodec.NONE });
        default:
            return null;
        }
    }

    /**
     * Every image gets null under the NONE skill, regardless of its pixel format.
     */
    private List<PdfImageCodec> noCodecs(AtalaImage image) {
        return null;
    }
    
    /*
     * DCT, Flate, Uncompressed
     */
    private List<PdfImageCodec> codecsForColorImage(AtalaImage image) {
        // Deep formats are offered DCT, FLATE and NONE because compress converts them to 24-bit or
        // 32-bit formats before encoding.
        switch (image.getPixelFormat()) {
        case PIXEL_48BPP_BGR:
        case PIXEL_64BPP_BGRA:
            return Arrays.asList(new PdfImageCodec[]{ 
                    PdfImageCodec.DCT, PdfImageCodec.FLATE, PdfImageCodec.NONE });
        default:
            return null;
        }
    }
    
    /*
     * Retrieves information about the image needed by PDFDoc, based on the pixel format of the AtalaImage.
     */
    @Override
    public PdfImageInformation getImageInformation(Object image, String alternateColorSpace) {
        // Unlike canCompress, a non-image here is an error and raises PdfException.
        AtalaImage img = TypeCast.as(image, AtalaImage.class);
        if (img == null)
            throw new PdfException(strings[6]);
            
        // Each case gives width, height, components per pixel and bits per component. Alpha is
        // never counted as a component, because compress writes it to a separate mask stream.
        switch (img.getPixelFormat()) {
        // The palette is not reported for 1-bit images. needsInversion compensates at write time
        // when palette entry 0 is brighter than entry 1.
        case PIXEL_1BPP_INDEXED:
            // treated as 1-bit gray
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 1, 1, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_GRAY, alternateColorSpace));
        // All five formats report 3 components of 8 bits. The 48-bit and 64-bit formats qualify
        // because compress first converts them down to 24-bit and 32-bit data.
        case PIXEL_24BPP_BGR:
        case PIXEL_32BPP_BGR:
        case PIXEL_32BPP_BGRA:
        case PIXEL_48BPP_BGR:
        case PIXEL_64BPP_BGRA:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 3, 8, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_RGB, alternateColorSpace));
        // Gray with alpha reports a single gray component, because its alpha channel goes to the
        // mask stream.
        case PIXEL_8BPP_GRAYSCALE:
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 1, 8, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_GRAY, alternateColorSpace));           
        // CMYK is the only case that reports 4 components.
        case PIXEL_32BPP_CMYK:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 4, 8, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_CMYK, alternateColorSpace));
        // Indexed images report one component whose bit depth is the index width, 8 here and 4
        // below. The palette travels as a list of colors in the color space info.
        case PIXEL_8BPP_INDEXED:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 1, 8, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED_PALETTE, alternateColorSpace,paletteToColors(img.getPalette())));
        case PIXEL_4BPP_INDEXED:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 1, 4, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.INDEXED_PALETTE, alternateColorSpace, paletteToColors(img.getPalette())));
        // 16-bit gray keeps its full depth of 16 bits per component.
        case PIXEL_16BPP_GRAYSCALE:
            return new PdfImageInformation(img.getWidth(), img.getHeight(), 1, 16, null,
                    new PdfImageColorSpaceInfo(PdfImageColorSpace.COLOR_GRAY, alternateColorSpace));
        default:
            // Any other pixel format throws, with the format's name appended to the message.
            throw new PdfException(strings[5] + img.getPixelFormat().toString());
        }
    }

    /*
     * Compresses the AtalaImage using the specified codec.
     * 
     * @param obj the object to get the image from.
     * @param storedStreamProvider the provider of a StoredStream when needed.
     * @param details the compression to apply.
     * @return A provider of the stream(s) containing the compressed image and, where present, its mask.
     */
    @Override
    public PdfCompressedImageStreamProvider compress(Object obj, StoredStreamProvider storedStreamProvider,
            PdfImageCompression details) {
        // A null result after the cast means the object is not an AtalaImage, which is an error
        // here.
        AtalaImage image = TypeCast.as(obj, AtalaImage.class);
        if (image == null)
            throw new PdfException(strings[10]);
        
        // JPX is handled before the format switch, and only for three formats. A JPX request for
        // any other format falls through to the per-format methods, where the default branch
        // throws. This includes 48-bit images, which are converted to 24-bit inside
        // compressAs48BitBgr but do not come back through this JPX check.
        if (details.getCodec() == PdfImageCodec.JPX) {
            switch (image.getPixelFormat()) {
            case PIXEL_24BPP_BGR:
            case PIXEL_8BPP_GRAYSCALE:
            case PIXEL_16BPP_GRAYSCALE:
                return compressAsJpx(image, storedStreamProvider, details);
            default:
                // drop down to other handlers
            }
        }
        // Each pixel format has its own method, and that method then switches on the codec.
        switch (image.getPixelFormat()) {
        case PIXEL_1BPP_INDEXED:
            return compressBilevel(image, storedStreamProvider, details);
        case PIXEL_24BPP_BGR:
            return compress24BitBgr(image, storedStreamProvider, details);
        case PIXEL_8BPP_GRAYSCALE:
            return compress8BitGray(image, storedStreamProvider, details);
        case PIXEL_16BPP_GRAYSCALE_ALPHA:
            return compressGrayAlpha(image, storedStreamProvider, details);
        case PIXEL_32BPP_BGR:
            return compress32BitBgr(image, storedStreamProvider, details);
        case PIXEL_32BPP_BGRA:
            return compressBgra(image, storedStreamProvider, details);
        case PIXEL_32BPP_CMYK:
            return compressCmyk(image, storedStreamProvider, details);
        case PIXEL_8BPP_INDEXED:
            return compress8BitIndexed(image, storedStreamProvider, details);
        case PIXEL_4BPP_INDEXED:
            return compress4BitIndexed(image, storedStreamProvider, details);
        case PIXEL_16BPP_GRAYSCALE:
            return compress16BitGray(image, storedStreamProvider, details);
        case PIXEL_48BPP_BGR:
            // The 48-bit and 64-bit formats are converted to temporary 24-bit and 32-bit images
            // before compression.
            return compressAs48BitBgr(image, storedStreamProvider, details);
        case PIXEL_64BPP_BGRA:
            return compressAs64BitBgra(image, storedStreamProvider, details);
        default:
            throw new PdfException(strings[11] + image.getPixelFormat().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressAsJpx(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // The stream is acquired inside the try, and the finally block releases it whether or not
        // save succeeds.
        StoredStream storedStream = storedStreamProvider.makeStream();
        try {
            ImageOutputStream stream = storedStream.acquire();
            
            // These three settings are written to the shared encoder field, so they stay on the
            // encoder after the call. The property names come from the string table.
            setBooleanProperty(jpxEncoder, true);
            // Casts the codec details to the JPX type. Details of any other type make this line
            // throw ClassCastException.
            setDoubleProperty(jpxEncoder, ((PdfJpxImageCodecDetails) details.getDetails()).getQuality());
            setEnumProperty(jpxEncoder, strings[3]);
            
            jpxEncoder.save(stream, image, null);
        }
        catch (IOException ioe) {
            PdfExceptions.exception(strings[4], ioe);
        }
        finally {
            storedStream.release();
        }

        // JPX output never carries a mask, so the second stream is null.
        return new PdfCompressedImageStreamProvider(storedStream, null);
    }
    
    /**
     * Only NONE and FLATE are accepted, which matches the list canCompress returns for 4-bit
     * indexed images.
     */
    private PdfCompressedImageStreamProvider compress4BitIndexed(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.write4BitIndexedRaw(image, storedStream, details);

        case FLATE:
            return this.write4BitIndexedFlate(image, storedStream, details);

        default: 
            throw new PdfException(strings[9] + details.getCodec());
        }
    }
    
    /**
     * Only NONE and FLATE are accepted, which matches canCompress for 8-bit indexed images.
     */
    private PdfCompressedImageStreamProvider compress8BitIndexed(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.write8BitIndexedRaw(image, storedStream, details);

        case FLATE:
            return this.write8BitIndexedFlate(image, storedStream, details);

        default: 
            throw new PdfException(strings[7] + details.getCodec());
        }
    }
    
    /**
     * Four codecs are accepted here. The JB2 branch uses the JBIG2 encoder without a null check,
     * and canCompress offers JB2 only when that encoder was supplied.
     */
    private PdfCompressedImageStreamProvider compressBilevel(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.writeBilevelRaw(image, storedStream, details);

        case FLATE:
            return this.writeBilevelFlate(image, storedStream, details);

        case JB2:
            return this.saveJbig2(image, storedStream, details);

        case CCITT_GROUP_4:
            return this.writeCcitt(image, storedStream, details);

        default:
            throw new PdfException(strings[1] + details.getCodec());
        }
    }
    
    private PdfCompressedImageStreamProvider saveJbig2(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        try {
            // The inversion is applied to the caller's image in place, and the finally block below
            // undoes it. The image therefore holds flipped pixels only while the save runs.
            InvertCommand invertCommand = new InvertCommand();
            boolean needsInvert = needsInversion(image);
            if (needsInvert) {
                invertCommand.apply(image);
            }

            try {            
                ImageOutputStream outputStream = stream.acquire();

                // The encoder's settings are applied through reflection. The parameter type is
                // loaded by name, the setter name is mapped for the encoder's class by
                // ReflectionNameMapper, and the constant is found by comparing toString values.
                Class<?> compressionTypeClass = Class.forName(strings[22]);
                Class<?> encoderClass = jbig2Encoder.getClass();
                String compressionTypeSetter = strings[30];
                Class<?>[] compressionTypeParams = {compressionTypeClass};
                Method setCompressionTypeMethod = encoderClass.getMethod(
                        ReflectionNameMapper.mapMethodName(compressionTypeSetter, encoderClass, compressionTypeParams),
                        compressionTypeParams);
                // findEnumConstant returns null when no constant matches, and that null is then
                // passed to the setter.
                Object compressionValue = findEnumConstant(compressionTypeClass, strings[29]);
                setCompressionTypeMethod.invoke(jbig2Encoder, compressionValue);
                
                // The second setting repeats the same lookup pattern with a different enum type,
                // setter name and constant taken from the string table.
                Class<?> bwTypeClass = Class.forName(strings[28]);
                Class<?> bwEncoderClass = jbig2Encoder.getClass();
                String bwTypeSetter = strings[26];
                Class<?>[] bwTypeParams = {bwTypeClass};
                Method setBwTypeMethod = bwEncoderClass.getMethod(
                        ReflectionNameMapper.mapMethodName(bwTypeSetter, bwEncoderClass, bwTypeParams), bwTypeParams);
                Object bwTypeValue = findEnumConstant(bwTypeClass, strings[25]);
                setBwTypeMethod.invoke(jbig2Encoder, bwTypeValue);
                    
                // The output stream was acquired above and is released in the finally block, after
                // save has finished writing.
                jbig2Encoder.save(outputStream, image, null);
            } catch (IOException ioe) {
                PdfExceptions.exception(ioe);
            } catch (NoSuchMethodException nsme) {
                throw new PdfException(strings[27] + nsme.getMessage());
            } catch (ClassNotFoundException cnfe) {
                throw new PdfException(strings[24] + cnfe.getMessage());
            } catch (InvocationTargetException ite) {
                throw new PdfException(strings[23] + ite.getMessage());
            } catch (IllegalAccessException iae) {
                throw new PdfException(strings[21] + iae.getMessage());
            } finally {
                // The stream is released first, and then the image is inverted a second time to
                // restore its original pixels. Both steps run even when a reflection step throws.
                stream.release();
                //revert inversion
                if (needsInvert)
                    invertCommand.apply(image);
            }
            return new PdfCompressedImageStreamProvider(stream, null);
        } catch (Exception e) {
            // The outer catch rethrows any exception as the same object through sneakyThrow,
            // without wrapping it.
            throw sneakyThrow(e);
        }
    }

    private PdfCompressedImageStreamProvider writeCcitt(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        // The CCITT filter is given the image dimensions. The raw and Flate filters for bilevel
        // data are never given dimensions.
        MLPushWriteStreamCCITT compressor = new MLPushWriteStreamCCITT();
        compressor.setHeight(image.getHeight());
        compressor.setWidth(image.getWidth());
        // Inversion is done inside the scanline stream here, so the image itself is never
        // modified, unlike in saveJbig2.
        boolean needsInvert = needsInversion(image);
        return writeEncodedStream(stream, compressor, new ScanlineReorderStream(image, needsInvert,
                ScanlineLayout.AS_IS));
    }
    
    private PdfCompressedImageStreamProvider writeBilevelRaw(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        MLPushWriteStreamRaw compressor = new MLPushWriteStreamRaw();
        boolean needsInvert = needsInversion(image);
        return writeEncodedStream(stream, compressor, new ScanlineReorderStream(image, needsInvert,
                ScanlineLayout.AS_IS));
    }

    private PdfCompressedImageStreamProvider writeBilevelFlate(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        MLPushWriteStreamFlate compressor = new MLPushWriteStreamFlate();
        boolean needsInvert = needsInversion(image);
        return writeEncodedStream(stream, compressor, new ScanlineReorderStream(image, needsInvert,
                ScanlineLayout.AS_IS));
    }
    
    /**
     * Only 1-bit indexed images can need inversion, and a missing palette counts as no inversion.
     */
    private static boolean needsInversion(AtalaImage image) {
        if (image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED)
            return false;
        
        Palette palette = image.getPalette();
        if (palette == null)
            return false;
        // Only palette entries 0 and 1 are compared, which is all a 1-bit image can index.
        Color color1 = palette.getEntry(0);
        Color color2 = palette.getEntry(1);
       
        // Inversion is needed only when entry 0 is strictly brighter than entry 1. With a white
        // entry 0 and a black entry 1, 255 > 0 gives true. Equal luminance gives false.
        return luminance(color1) > luminance(color2);
    }
    
    private static int luminance(Color color) {
        // The weights 306, 601 and 117 add up to 1024, and the shift by 10 divides by 1024. They
        // approximate the luma weights 0.299, 0.587 and 0.114. Pure red works out as 255 × 306 =
        // 78030, and 78030 >> 10 = 76.
        return ((color.getR() * 306) + (color.getG() * 601) + (color.getB() * 117)) >> 10;
    }

    /**
     * Returns a provider with no mask stream. The alpha paths use the copy methods instead, so
     * that they can pair two streams.
     */
    private PdfCompressedImageStreamProvider writeEncodedStream(StoredStream stream, PushFilter compressor,
            PullFilter source) {
        copyEncodedStream(stream, compressor, source);
        return new PdfCompressedImageStreamProvider(stream, null);
    }
    
    private StoredStream copyEncodedStream(StoredStream stream, PushFilter compressor, 
            PullFilter source) {        
        try {
            ImageOutputStream imageStream = stream.acquire();
            // The compressor must wrap the acquired output before copyTo pushes any data through
            // it.
            compressor.wrap(new MLImageOutputStreamWrapper(imageStream));
            source.copyTo(compressor, 1024);
        }
        catch (IOException ioe) {
            PdfExceptions.exception(ioe);
        } finally {
            // Release runs on success and on failure. The returned object is the same stream that
            // was passed in.
            stream.release();
        }
        return stream;
    }
    
    /**
     * CMYK data is written with the CMYK scanline layout, using only NONE or FLATE.
     */
    private PdfCompressedImageStreamProvider compressCmyk(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.writeCmykRaw(image, storedStream, details);

        case FLATE:
            return this.writeCmykFlate(image, storedStream, details);
        default:
            throw new PdfException(strings[18] + details.getCodec().toString());
        }
    }

    /**
     * Only NONE and FLATE are accepted. Both write paths use the SWAP_16 layout.
     */
    private PdfCompressedImageStreamProvider compress16BitGray(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.write16BitGrayRaw(image, storedStream, details);

        case FLATE:
            return this.write16BitGrayFlate(image, storedStream, details);

        default:
            throw new PdfException(strings[14] + details.getCodec().toString());
        }
    }

    /**
     * 8-bit gray accepts NONE, FLATE and DCT. JPX for this format was already diverted in
     * compress.
     */
    private PdfCompressedImageStreamProvider compress8BitGray(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();

        switch (details.getCodec()) {
        case NONE:
            return this.writeGrayRaw(image, storedStream, details);

        case FLATE:
            return this.writeGrayFlate(image, storedStream, details);

        case DCT:
            return this.writeGrayDct(image, storedStream, details);

        default: 
            throw new PdfException(strings[8] + details.getCodec().toString());
        }
    }

    /**
     * 32-bit BGR accepts the same three codecs as 24-bit BGR and writes 3 channels through the RGB
     * layout.
     */
    private PdfCompressedImageStreamProvider compress32BitBgr(AtalaImage image, StoredStreamProvider storedStreamProvider,
            PdfImageCompression details) {
        StoredStream storedStream = storedStreamProvider.makeStream();
        switch (details.getCodec()) {
        case NONE:
            return this.write32BitRaw(image, storedStream, details);

        case FLATE:
            return this.write32BitFlate(image, storedStream, details);

        case DCT:
            return this.write32BitDct(image, storedStream, details);

        default:
            throw new PdfException(strings[37] + details.getCodec().toString());
        }
    }

    /**
     * 24-bit BGR is also where 48-bit images arrive after conversion.
     */
    private PdfCompressedImageStreamProvider compress24BitBgr(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        StoredStream stream = storedStreamProvider.makeStream();
        switch (details.getCodec()) {
        case NONE:
            return this.write24BitRaw(image, stream, details);

        case FLATE:
            return this.write24BitFlate(image, stream, details);

        case DCT:
            return this.write24BitDct(image, stream, details);

        default:
            throw new PdfException(strings[34] + details.getCodec().toString());
        }
    }

    /**
     * The DCT filter is told that there is one channel and is given the image dimensions. The
     * quality comes from the codec details, which must be of the DCT type or the cast throws.
     */
    private PdfCompressedImageStreamProvider writeGrayDct(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        MLPushWriteStreamDCT dctStream = new MLPushWriteStreamDCT();
        dctStream.setChannelsPerPixel(1);
        dctStream.setHeight(image.getHeight());
        dctStream.setWidth(image.getWidth());
        dctStream.setQuality(((PdfDctImageCodecDetails) details.getDetails()).getQuality());
        // Gray samples are copied without reordering or inversion.
        ScanlineReorderStream scanlineStream = new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS);
        return writeEncodedStream(stream, dctStream, scanlineStream);
    }
    
    private PdfCompressedImageStreamProvider writeGrayFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }
    
    private PdfCompressedImageStreamProvider writeGrayRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    /**
     * Indexed images are written as the raw index values. Their colors travel separately in the
     * palette list built by getImageInformation.
     */
    private PdfCompressedImageStreamProvider write8BitIndexedFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    private PdfCompressedImageStreamProvider write8BitIndexedRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    private PdfCompressedImageStreamProvider write4BitIndexedFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    private PdfCompressedImageStreamProvider write4BitIndexedRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    /**
     * The SWAP_16 layout is used for both 16-bit gray write paths, here and in the raw variant
     * below.
     */
    private PdfCompressedImageStreamProvider write16BitGrayFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false,
                ScanlineLayout.SWAP_16));
    }

    private PdfCompressedImageStreamProvider write16BitGrayRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false,
                ScanlineLayout.SWAP_16));
    }

    /**
     * The CMYK layout is shared by the Flate and raw paths.
     */
    private PdfCompressedImageStreamProvider writeCmykFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false,
                ScanlineLayout.CMYK));
    }

    private PdfCompressedImageStreamProvider writeCmykRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image,
                false, ScanlineLayout.CMYK));
    }

    /**
     * The DCT filter gets 3 channels to match the 3 components that getImageInformation reports
     * for BGR formats. The RGB layout reorders the stored BGR samples.
     */
    private PdfCompressedImageStreamProvider write24BitDct(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        MLPushWriteStreamDCT dctStream = new MLPushWriteStreamDCT();
        dctStream.setChannelsPerPixel(3);
        dctStream.setHeight(image.getHeight());
        dctStream.setWidth(image.getWidth());
        dctStream.setQuality(((PdfDctImageCodecDetails) details.getDetails()).getQuality());
        ScanlineReorderStream scanlineStream = new ScanlineReorderStream(image, false, ScanlineLayout.RGB);
        return writeEncodedStream(stream, dctStream, scanlineStream);
    }

    /**
     * Returns the stream itself instead of a provider, so that compressBgraFlate can pair it with
     * an alpha stream.
     */
    private StoredStream copyRgbFlate(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        return copyEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.RGB));
    }
    
    /**
     * 32-bit BGR uses the same RGB layout as 24-bit, so its output holds 3 channels, as
     * getImageInformation reports.
     */
    private PdfCompressedImageStreamProvider write32BitFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.RGB));
    }

    /**
     * Raw counterpart of copyRgbFlate, used for the color part of BGRA images.
     */
    private StoredStream copyRgbRaw(AtalaImage image, StoredStream stream, PdfImageCompression details) {
         return copyEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false, ScanlineLayout.RGB));
    }

    private PdfCompressedImageStreamProvider write32BitRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false,
                ScanlineLayout.RGB));
    }
    
    /**
     * DCT counterpart of copyRgbFlate, with 3 channels and quality taken from the DCT details.
     */
    private StoredStream copyRgbDct(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        MLPushWriteStreamDCT dctStream = new MLPushWriteStreamDCT();
        dctStream.setChannelsPerPixel(3);
        dctStream.setHeight(image.getHeight());
        dctStream.setWidth(image.getWidth());
        dctStream.setQuality(((PdfDctImageCodecDetails) details.getDetails()).getQuality());
        ScanlineReorderStream scanlineStream = new ScanlineReorderStream(image, false, ScanlineLayout.RGB);
        return copyEncodedStream(stream, dctStream, scanlineStream);
    }

    private PdfCompressedImageStreamProvider write32BitDct(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        MLPushWriteStreamDCT dctStream = new MLPushWriteStreamDCT();
        dctStream.setChannelsPerPixel(3);
        dctStream.setHeight(image.getHeight());
        dctStream.setWidth(image.getWidth());
        dctStream.setQuality(((PdfDctImageCodecDetails) details.getDetails()).getQuality());
        ScanlineReorderStream scanlineStream = new ScanlineReorderStream(image, false, ScanlineLayout.RGB);
        return writeEncodedStream(stream, dctStream, scanlineStream);
    }

    private PdfCompressedImageStreamProvider write24BitFlate(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false,
                ScanlineLayout.RGB));
    }

    private PdfCompressedImageStreamProvider write24BitRaw(AtalaImage image, StoredStream stream,
            PdfImageCompression details) {
        return writeEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false,
                ScanlineLayout.RGB));
    }

    /**
     * No stream is created here. Each variant creates one stream for gray and one for alpha.
     */
    private PdfCompressedImageStreamProvider compressGrayAlpha(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        switch (details.getCodec()) {
        case NONE:
            return this.compressGrayAlphaRaw(image, storedStreamProvider, details);

        case FLATE:
            return this.compressGrayAlphaFlate(image, storedStreamProvider, details);

        case DCT:
            return this.compressGrayAlphaDct(image, storedStreamProvider, details);

        default:
            throw new PdfException(strings[2] + details.getCodec().toString());
        }
    }
    
    /**
     * Encodes a single-channel image with DCT. It is used for the gray part and for the alpha part
     * of images with alpha.
     */
    private StoredStream copyGrayDct(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
        dct.setChannelsPerPixel(1);
        dct.setHeight(image.getHeight());
        dct.setWidth(image.getWidth());
        dct.setQuality(((PdfDctImageCodecDetails) details.getDetails()).getQuality());
        ScanlineReorderStream scanlineStream = new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS);
        return copyEncodedStream(stream, dct, scanlineStream);
    }
    
    private StoredStream copyGrayRaw(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        return copyEncodedStream(stream, new MLPushWriteStreamRaw(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    private StoredStream copyGrayFlate(AtalaImage image, StoredStream stream, PdfImageCompression details) {
        return copyEncodedStream(stream, new MLPushWriteStreamFlate(), new ScanlineReorderStream(image, false, ScanlineLayout.AS_IS));
    }

    private PdfCompressedImageStreamProvider compressGrayAlphaDct(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // chans[0] is encoded as the gray data and chans[1] as the alpha data, both with the same
        // codec. The final true is passed to the provider together with the two streams.
        AtalaImage[] chans = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream colorStream = this.copyGrayDct(chans[0], storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayDct(chans[1], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    private PdfCompressedImageStreamProvider compressGrayAlphaRaw(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Same split as the DCT variant, but with both channels written uncompressed.
        AtalaImage[] chans = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream colorStream = this.copyGrayRaw(chans[0], storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayRaw(chans[1], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }
    
    private PdfCompressedImageStreamProvider compressGrayAlphaFlate(AtalaImage image, StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Same split as the DCT variant, but with both channels Flate-encoded.
        AtalaImage[] chans = image.splitChannels(Channels.ALL_CHANNELS);
        StoredStream colorStream = this.copyGrayFlate(chans[0], storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayFlate(chans[1], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    /**
     * BGRA accepts NONE, FLATE and DCT. 64-bit images also arrive here after conversion.
     */
    private PdfCompressedImageStreamProvider compressBgra(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        switch (details.getCodec()) {
        case NONE:
            return this.compressBgraRaw(image, storedStreamProvider, details);

        case FLATE:
            return this.compressBgraFlate(image, storedStreamProvider, details);

        case DCT:
            return this.compressBgraDct(image, storedStreamProvider, details);

        default:
            throw new PdfException(strings[38] + details.getCodec().toString());
        }
    }

    private PdfCompressedImageStreamProvider compressBgraDct(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // The color stream is built from the whole image through the RGB layout, and only
        // componentImages[3] from the split is used, as the alpha.
        AtalaImage[] componentImages = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream colorStream = this.copyRgbDct(image, storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayDct(componentImages[3], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    private PdfCompressedImageStreamProvider compressBgraRaw(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Raw variant of the BGRA split: uncompressed color and uncompressed alpha.
        AtalaImage[] componentImages = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream colorStream = this.copyRgbRaw(image, storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayRaw(componentImages[3], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    private PdfCompressedImageStreamProvider compressBgraFlate(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Flate variant of the BGRA split: Flate-encoded color and Flate-encoded alpha.
        AtalaImage[] componentImages = image.splitChannels(EnumSet.of(Channels.CHANNEL_4));
        StoredStream colorStream = this.copyRgbFlate(image, storedStreamProvider.makeStream(), details);
        StoredStream alphaStream = this.copyGrayFlate(componentImages[3], storedStreamProvider.makeStream(), details);
        return new PdfCompressedImageStreamProvider(colorStream, alphaStream, true);
    }

    private PdfCompressedImageStreamProvider compressAs64BitBgra(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Guards against being called with any format other than the one it converts.
        if (image.getPixelFormat() != PixelFormat.PIXEL_64BPP_BGRA) {
            throw new IllegalArgumentException(strings[17]);
        }
        
        // Converts to 32-bit BGRA, which the existing BGRA paths already handle. compressBgra
        // writes its streams fully before returning, so the temporary image can be disposed in the
        // finally block.
        AtalaImage convert32Bit = image.getChangedPixelFormat(PixelFormat.PIXEL_32BPP_BGRA);
        try {
            return compressBgra(convert32Bit, storedStreamProvider, details);
        }
        finally {
            convert32Bit.dispose();
        }
    }
    
    private PdfCompressedImageStreamProvider compressAs48BitBgr(AtalaImage image,
            StoredStreamProvider storedStreamProvider, PdfImageCompression details) {
        // Guards against being called with any format other than the one it converts.
        if (image.getPixelFormat() != PixelFormat.PIXEL_48BPP_BGR) {
            throw new IllegalArgumentException(strings[0]);
        }
        
        // Converts to 24-bit BGR, which the existing paths handle, and disposes the temporary
        // image in the finally block once compression has finished writing.
        AtalaImage convert24Bit = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
        try {
            return compress24BitBgr(convert24Bit, storedStreamProvider, details);
        }
        finally {
            convert24Bit.dispose();
        }
    }

    /**
     * Builds one PdfColor per palette entry in index order, so index i in the pixel data maps to
     * the i-th color. Only R, G and B are used.
     */
    private List<PdfColor> paletteToColors(Palette palette) {
        List<PdfColor> colors = new ArrayList<PdfColor>();
        
        for (int i = 0; i < palette.getColors(); i++) {
            Color color = palette.getEntry(i);

            colors.add(PdfColorFactory.fromColor(
                new java.awt.Color(color.getR(), color.getG(), color.getB())));
        }
        return colors;
    }
    
    /**
     * Looks up the named property on the target's runtime class. A missing property throws a
     * PdfException whose text places the name between two string table entries.
     */
    private void setProperty(Object object, String name, Class<?> type, Object value) {
        PropertyBinding property = PropertyBinding.fromName(object.getClass(), name);
        if (property != null)
            property.setValue(object,  value);
        else
            throw new PdfException(strings[19] + name + strings[20]);
    }
    
    /**
     * Sets a boolean property whose name comes from the string table.
     */
    private void setBooleanProperty(Object target, boolean value) {
        setProperty(target, strings[12], boolean.class, Boolean.valueOf(value));
    }
    
    /**
     * Sets a double property whose name comes from the string table. compressAsJpx passes the JPX
     * quality here.
     */
    private void setDoubleProperty(Object target, double value) {
        setProperty(target, strings[39], double.class, Double.valueOf(value));
    }
    
    /**
     * Any failure while loading the enum class or scanning its constants becomes a PdfException.
     * The value is still set when no constant matched, in which case it is null.
     */
    private void setEnumProperty(Object target, String valueToSet) {
        Class<?> enumClass = null;
        Object value = null;

        try {
            enumClass = Class.forName(strings[31]);
            value = findEnumConstant(enumClass, valueToSet);
        } catch (Exception ex) {
            throw new PdfException(strings[32] + ex.getMessage());
        }
        setProperty(target, strings[33], enumClass, value);
    }
    
    /**
     * Performs a linear scan that compares each constant's toString with the given text, returning
     * the first match or null.
     */
    static Object findEnumConstant(final Class<?> enumClass, final String valueToSet) {
        for (Object enumValue : enumClass.getEnumConstants()) {
            if (valueToSet.equals(enumValue.toString()))
                return enumValue;
        }
        return null;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the throwable leaves unchanged. The
        // RuntimeException return type lets callers write throw so that the compiler sees the
        // branch end.
        throw (T) thrown;
    }
    
    /**
     * Filled once in the static initializer. The code indexes it for exception texts, class names,
     * property names and enum constant names.
     */
    private static final String[] strings;
    static {
        // XOR-encoded string table
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        // Each output entry corresponds by index to the encoded entry at the same position.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends on the character's position modulo 5, so the five keys repeat in
                // a cycle. Position 7 gives 7 % 5 = 2 and uses key 109.
                switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 88;
                    break;
                }
                // Each character is XORed with its key. Applying the same key again restores the
                // character.
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning makes equal decoded texts share a single String instance.
            strings[index] = new String(chars).intern();
        }
    }
}
