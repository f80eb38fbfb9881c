/*
 * Resolves image resource ids used in a content stream to PdfImageHolder objects built from the
 * global image resources. makeMLPdfObjectForGlobalResource looks up the PdfImageResource by id,
 * builds its ImageDictionary once and caches it in the resource's holder, so later requests reuse
 * it. buildImageDictionary applies, in order, the color space, the dimensions and bit depth, a
 * decode filter for the codec, CCITT parameters, and an optional mask dictionary. Unknown ids,
 * missing color space resources, unsupported codecs or color spaces, and non-RGB palette entries
 * end in PdfException or IllegalArgumentException, with messages from STRINGS.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfRgbColor;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.ResourceContext;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.pdfdoc.midlevel.DelayableObject;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.IntegerObject;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.PdfStringUtil;
import com.ixleza.pdfdoc.midlevel.StreamFilter;

import java.util.List;

/**
 * This class is responsible for managing image names used locally within a content stream and
 * relating them to an appropriate resource entry, and MidLevelPdfObject intermediate representation.
 */
public class PdfLocalImageManager extends PdfLocalResourceManager<PdfImageHolder> {
    /**
     * Eleven messages used by the checks below. For example, slots 8 and 9 serve the null checks,
     * slot 7 an unknown image id, and slot 10 an unknown color space resource.
     */
    private static final String[] STRINGS;

    static {
        // Same routine as elsewhere, run once per slot: step -1 fills slot 0, and each later step
        // fills the next slot, until step 9 fills slot 10 and exits.
        String[] table = new String[11];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int offset = position;
                    while (true) {
                        char current = work[offset];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 14;
                                break;
                            case 1:
                                key = 5;
                                break;
                            case 2:
                                key = 9;
                                break;
                            case 3:
                                key = 57;
                                break;
                            default:
                                key = 6;
                                break;
                        }
                        work[offset] = (char) (current ^ key);
                        position++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        offset = end;
                    }
                    state = 1;
                    continue;
                }
                if (end <= position) {
                    String decoded = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[slot] = decoded;
                            target = table;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[slot] = decoded;
                            target = table;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            target[slot] = decoded;
                            target = table;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            target[slot] = decoded;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
        STRINGS = table;
    }

    public PdfLocalImageManager(ResourceContext<PdfImageHolder> context) {
        super(context);
    }

    @Override
    protected PdfImageHolder makeMLPdfObjectForGlobalResource(String resourceId, GlobalResources globalResources) {
        // Both arguments are checked before the lookup, so a null id never reaches the image
        // collection.
        if (resourceId == null) {
            throw new IllegalArgumentException(STRINGS[8]);
        }
        if (globalResources == null) {
            throw new IllegalArgumentException(STRINGS[9]);
        }

        // The id must name an image in globalResources; otherwise a PdfException is thrown with
        // the id appended to the message.
        PdfImageResource image = globalResources.getImages().get(resourceId);
        if (image == null) {
            throw new PdfException(STRINGS[7] + resourceId);
        }

        // The dictionary is built only on the first request for this resource. Later calls return
        // the same holder, even if they pass a different globalResources.
        if (image.getImageHolder() == null) {
            // Allocate low level holder.
            image.setImageHolder(new PdfImageHolder(buildImageDictionary(globalResources, image)));
        }

        return image.getImageHolder();
    }

    @Override
    protected boolean hasResource(String resourceId, GlobalResources globalResources) {
        // Unlike makeMLPdfObjectForGlobalResource, there is no null check here, so a null
        // globalResources throws NullPointerException.
        return globalResources.getImages().contains(resourceId);
    }

    @Override
    protected String getPrefix() {
        return "";
    }

    private ImageDictionary buildImageDictionary(GlobalResources resources, PdfImageResource image) {
        ImageDictionary dict = new ImageDictionary();
        // The color space must be applied first. For CCITT group 4 images, applyColorSpace's array
        // is later replaced by the one-bit palette set in addCcittEntries.
        applyColorSpace(resources, dict, image.getImageInfo().getColorSpace());
        dict.setWidth(image.getImageInfo().getWidth());
        dict.setHeight(image.getImageInfo().getHeight());
        dict.setBitsPerComponent(image.getImageInfo().getBitsPerChannel());
        // NONE adds no filter. Every other codec goes through filterFor, which throws for any
        // codec it does not list.
        if (image.getImageInfo().getCompression().getCodec() != PdfImageCodec.NONE) {
            dict.getFilter().add(filterFor(image.getImageInfo().getCompression().getCodec()));
        }

        // Runs after the filter is added, so a CCITT image gets its parameters and palette
        // alongside its CCITT_FAX_DECODE filter.
        applyCcittParameters(dict, image);

        // The mask dictionary copies the image's width and height and is always DeviceGray.
        if (image.getImageProvider().hasMask()) {
            ImageDictionary maskDict = new ImageDictionary();
            maskDict.setWidth(dict.getWidth());
            maskDict.setHeight(dict.getHeight());
            maskDict.setColorSpace(OutputColorspace.DEVICE_GRAY);
            // A soft mask is 8-bit, reuses the image's own filters, and is stored as SMask. A hard
            // mask is 1-bit, CCITT-coded, and stored as Mask. For example, a DCT image with a soft
            // mask gets a DCT-filtered 8-bit gray SMask.
            if (image.getImageProvider().isSoftMask()) {
                maskDict.setBitsPerComponent(8);
                maskDict.getFilter().addAll(dict.getFilter());
                dict.setSMask(maskDict);
            } else {
                maskDict.setBitsPerComponent(1);
                maskDict.getFilter().add(StreamFilter.CCITT_FAX_DECODE);
                dict.setMask(maskDict);
            }

            // This is always true for a hard mask. For a soft mask it is true only when the main
            // image itself uses CCITT_FAX_DECODE. The entries use the main image's width and
            // height, which equal the mask's.
            if (maskDict.getFilter().contains(StreamFilter.CCITT_FAX_DECODE)) {
                addCcittEntries(maskDict, image);
            }
        }

        return dict;
    }

    private void applyCcittParameters(ImageDictionary imageDictionary, PdfImageResource image) {
        if (image.getImageInfo().getCompression().getCodec() == PdfImageCodec.CCITT_GROUP_4) {
            addCcittEntries(imageDictionary, image);
        }
    }

    /**
     * Puts a one-element array of CCITT settings on the dictionary, holding -1, the image width
     * and height, and a boolean flag. It then replaces the dictionary's color space with a
     * DeviceRGB indexed space whose high index is 1, meaning two entries.
     */
    private void addCcittEntries(ImageDictionary imageDictionary, PdfImageResource image) {
        // A single-entry array holding the CCITT settings for this image.
        OutputIntentList entryArray = new OutputIntentList();
        DelayableObject entries = new DelayableObject();
        entryArray.add(entries);
        entries.getExtraEntries().put("", new IntegerObject(-1));
        entries.getExtraEntries().put(STRINGS[3], new IntegerObject(image.getImageInfo().getWidth()));
        entries.getExtraEntries().put(STRINGS[2], new IntegerObject(image.getImageInfo().getHeight()));
        entries.getExtraEntries().put(STRINGS[4], true);
        imageDictionary.getExtraEntries().put(STRINGS[5], entryArray);

        // Two-entry palette: white, then black.
        OutputIntentList colorSpaceArray = new OutputIntentList();
        colorSpaceArray.add(OutputColorspace.INDEXED);
        colorSpaceArray.add(OutputColorspace.DEVICE_RGB);
        colorSpaceArray.add(Integer.valueOf(1));
        PdfStringUtil paletteString = new PdfStringUtil();
        paletteString.setData(new byte[]{-1, -1, -1, 0, 0, 0});
        colorSpaceArray.add(paletteString);
        imageDictionary.setColorSpaceArray(colorSpaceArray);
    }

    /**
     * Maps each listed codec to its PDF decode filter. NONE and any unlisted codec throw
     * IllegalArgumentException, which is why buildImageDictionary skips NONE before calling this.
     */
    private StreamFilter filterFor(PdfImageCodec codec) {
        switch (codec) {
            case DCT:
                return StreamFilter.DCT_DECODE;
            case CCITT_GROUP_4:
                return StreamFilter.CCITT_FAX_DECODE;
            case FLATE:
                return StreamFilter.FLATE_DECODE;
            case LZW:
                return StreamFilter.LZW_DECODE;
            case RUN_LENGTH:
                return StreamFilter.RUN_LENGTH_DECODE;
            case JPX:
                return StreamFilter.JPX_DECODE;
            case JB2:
                return StreamFilter.JBIG2_DECODE;
            default:
                throw new IllegalArgumentException(STRINGS[1]);
        }
    }

    private void applyColorSpace(GlobalResources resources,
                                 ImageDictionary imageDictionary,
                                 PdfImageColorSpaceInfo colorSpaceInfo) {
        // A named color space resource takes priority over the enum value. It must exist in the
        // global color spaces, or a PdfException is thrown with the name appended.
        if (colorSpaceInfo.getColorSpaceResourceName() != null) {
            if (!resources.getColorSpaces().contains(colorSpaceInfo.getColorSpaceResourceName())) {
                throw new PdfException(STRINGS[10] + colorSpaceInfo.getColorSpaceResourceName());
            }
            imageDictionary.setColorSpaceArray(resources.getColorSpaces()
                    .get(colorSpaceInfo.getColorSpaceResourceName())
                    .getColorSpaceHolder()
                    .getColorSpace());
        } else {
            // colorSpaceFor throws a PdfException for any color space it does not map.
            OutputColorspace colorSpace = colorSpaceFor(colorSpaceInfo.getColorSpace());
            if (colorSpace == OutputColorspace.INDEXED) {
                // Array format of [/Indexed baseColor numEntries, palette-as-byte string]
                // e.g. [/Indexed /DeviceRGB 255 <ff ff ff><00 00 00>]
                OutputIntentList arr = new OutputIntentList();
                arr.add(OutputColorspace.INDEXED);
                // DeviceRGB is the base color space when no underlying palette color space is
                // given.
                arr.add(colorSpaceInfo.getUnderlyingPaletteColorSpace() != null
                        ? colorSpaceInfo.getUnderlyingPaletteColorSpace()
                        : OutputColorspace.DEVICE_RGB);
                // The high index is the palette size minus one. For example, a 256-entry palette
                // gives 255 and a 2-entry palette gives 1.
                arr.add(colorSpaceInfo.getPalette().size() - 1);
                // Three bytes are written per entry, in R, G, B order.
                byte[] palette = paletteToBytes(colorSpaceInfo.getPalette());
                PdfStringUtil s = new PdfStringUtil();
                s.setData(palette);
                arr.add(s);

                imageDictionary.setColorSpaceArray(arr);
            } else {
                imageDictionary.setColorSpace(colorSpace);
            }
        }
    }

    private byte[] paletteToBytes(List<PdfColor> palette) {
        // Three bytes per entry; for example, a two-entry palette yields six bytes.
        byte[] paletteBytes = new byte[palette.size() * 3];
        for (int i = 0; i < palette.size(); ++i) {
            PdfRgbColor entry = TypeCast.as(palette.get(i), PdfRgbColor.class);
            if (entry == null) {
                // Palette entries must be RGB colors.
                throw new PdfException(STRINGS[0]);
            }

            // Each PdfColor will be a DeviceRGB color. We want 3 bytes in RGB order.
            paletteBytes[i * 3 + 0] = (byte) (entry.getR() * 255.0);
            // Each component is scaled by 255 and truncated toward zero. For example, 0.5 gives
            // 127, and 1.0 gives 255, which is stored as the byte -1.
            paletteBytes[i * 3 + 1] = (byte) (entry.getG() * 255.0);
            paletteBytes[i * 3 + 2] = (byte) (entry.getB() * 255.0);
        }

        return paletteBytes;
    }

    /**
     * Only these four values are mapped. Any other value throws a PdfException with the value's
     * name appended.
     */
    private OutputColorspace colorSpaceFor(PdfImageColorSpace colorSpace) {
        switch (colorSpace) {
            case COLOR_RGB:
                return OutputColorspace.DEVICE_RGB;
            case COLOR_GRAY:
                return OutputColorspace.DEVICE_GRAY;
            case COLOR_CMYK:
                return OutputColorspace.DEVICE_CMYK;
            case INDEXED_PALETTE:
                return OutputColorspace.INDEXED;

            default:
                throw new PdfException(STRINGS[6] + colorSpace.toString());
        }
    }
}
