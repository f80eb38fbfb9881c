/*
 * Holds the checked width, height, channel count, bit depth, compression and color space of an
 * image that is to be written into a PDF file. The constructor rejects a non-positive width,
 * height or channel count, any bit depth other than 1, 2, 4, 8 or 16, and a null color space, each
 * with an IllegalArgumentException whose message comes from the STRINGS table. fromImage builds an
 * instance from an existing ImageDictionary. It takes compression from the dictionary, the channel
 * count from the color space info, and the bit depth from the dictionary or inferred from its
 * color space. The public setters assign directly, so the constructor's range rules apply only to
 * values passed through it.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.ImageDictionary;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.products.AtalaInternal;

/**
 * Details of an image as it will appear in the PDF file
 */
public class PdfImageInformation {
    /**
     * The only depths the constructor accepts. For example, 3 or 12 bits per channel fails
     * isValidBitDepth.
     */
    private static int[] validBitDepths = new int[]{
            1, 2, 4, 8, 16
    };

    /**
     * Exception messages for the constructor checks and for resolveBitsPerComponent, held in six
     * fixed slots. The static block below fills them once.
     */
    private static final String[] STRINGS;

    static {
        // Each pass of the labelled loop takes one encoded string and XORs each of its characters
        // in place with one of five keys, picked by the character's position modulo 5. It then
        // interns the result and stores it in the current slot. step starts at -1 to fill slot 0
        // and moves on one slot per pass, until step 4 fills slot 5 and the loop exits.
        String[] table = new String[6];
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
            // A one-character string goes straight to the XOR step. Longer ones reach it through
            // the bounds check below, one character per round.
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
                                key = 29;
                                break;
                            case 1:
                                key = 101;
                                break;
                            case 2:
                                key = 51;
                                break;
                            case 3:
                                key = 117;
                                break;
                            default:
                                key = 97;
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
                // Once position reaches end, the whole buffer has been processed. currentStep then
                // picks which slot receives the string and which slot the next pass will fill.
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

    /**
     * Linear search over the five accepted depths. It returns true only on an exact match.
     */
    private static boolean isValidBitDepth(int bitDepth) {
        for (int validBitDepth : validBitDepths) {
            if (validBitDepth == bitDepth) {
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in a fixed order, so the first failing argument decides which message is
     * thrown. Compression is not checked, so a null compression is accepted.
     */
    public PdfImageInformation(int width,
                               int height,
                               int channels,
                               int bitsPerChannel,
                               PdfImageCompression compression,
                               PdfImageColorSpaceInfo colorSpace) {
        if (width <= 0) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (height <= 0) {
            throw new IllegalArgumentException(STRINGS[3]);
        }
        if (channels <= 0) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        if (!isValidBitDepth(bitsPerChannel)) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        if (colorSpace == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        }

        // Fields are assigned only after every check has passed, so a rejected call never leaves a
        // partly filled object.
        setWidth(width);
        setHeight(height);
        setChannels(channels);
        setBitsPerChannel(bitsPerChannel);
        setCompression(compression);
        setColorSpace(colorSpace);
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    private void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    private void setHeight(int value) {
        this.height = value;
    }

    private int channels;

    public final int getChannels() {
        return channels;
    }

    private void setChannels(int value) {
        this.channels = value;
    }

    private int bitsPerChannel;

    public final int getBitsPerChannel() {
        return bitsPerChannel;
    }

    /**
     * This setter is public and does not call isValidBitDepth, unlike the constructor path.
     */
    public final void setBitsPerChannel(int value) {
        this.bitsPerChannel = value;
    }

    private PdfImageCompression compression;

    public final PdfImageCompression getCompression() {
        return compression;
    }

    @AtalaInternal
    public final void setCompression(PdfImageCompression value) {
        this.compression = value;
    }

    private PdfImageColorSpaceInfo colorSpace;

    public final PdfImageColorSpaceInfo getColorSpace() {
        return colorSpace;
    }

    private void setColorSpace(PdfImageColorSpaceInfo value) {
        this.colorSpace = value;
    }

    @AtalaInternal
    static PdfImageInformation fromImage(ImageDictionary image, PdfImageColorSpaceInfo colorSpaceInfo) {
        PdfImageCompression compression = PdfImageCompression.fromImageDictionary(image);
        // The bit depth is resolved before construction, so a depth that cannot be determined
        // raises PdfException rather than the constructor's IllegalArgumentException.
        int bitsPerChannel = resolveBitsPerComponent(image);
        return new PdfImageInformation(image.getWidth(),
                image.getHeight(),
                colorSpaceInfo.getChannels(),
                bitsPerChannel,
                compression,
                colorSpaceInfo);
    }

    /**
     * A nonzero BitsPerComponent is returned as it is, even if it is not an accepted depth; the
     * constructor then rejects it. Zero means the entry is absent and triggers inference.
     */
    private static int resolveBitsPerComponent(ImageDictionary image) {
        if (image.getBitsPerComponent() != 0) {
            return image.getBitsPerComponent();
        } else {
            // Implicit bits per component.
            if (PdfImageColorSpaceInfo.isJpxEncoded(image.getFilter())) {
                // JPX encoded files don't specify BitsPerComponent so imply it.
                return 8;
            }
            // Inference applies only to a plain named color space with no array form. For example,
            // DEVICE_GRAY without BitsPerComponent gives 8, while an array color space or NONE
            // falls through to the PdfException.
            if (image.getColorSpaceArray() == null &&
                    image.getColorSpace() != OutputColorspace.NONE) {
                // For simple color spaces there's some information we can infer. The intent here is
                // to support valid files only. Anything else will be rejected.
                int bitsPerChannel = bitsForColorSpace(image.getColorSpace());
                // bitsForColorSpace returns -1 for any color space it does not list, and this
                // check sends those cases on to the exception.
                if (bitsPerChannel > 0) {
                    return bitsPerChannel;
                }
            }
            throw new PdfException(STRINGS[5]);
        }
    }

    /**
     * Each listed color space maps to 8. Any other value returns -1, which resolveBitsPerComponent
     * treats as "cannot infer".
     */
    private static int bitsForColorSpace(OutputColorspace colorSpace) {
        switch (colorSpace) {
            case DEVICE_RGB:
                return 8;
            case DEVICE_CMYK:
                return 8;
            case CAL_RGB:
                return 8;
            case DEVICE_GRAY:
                return 8;
            case CAL_GRAY:
                return 8;
            case INDEXED:
                return 8;
            default:
                // Unhandled.
                return -1;
        }
    }
}
