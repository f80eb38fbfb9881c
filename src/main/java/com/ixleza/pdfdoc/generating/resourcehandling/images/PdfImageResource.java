/*
 * Pairs a PdfImageInformation with the PdfCompressedImageStreamProvider that supplies its encoded
 * data, as a PdfResource. The constructor requires both to be non-null. Disposing the resource
 * forwards to the provider. The PdfImageHolder starts as null; PdfLocalImageManager builds and
 * attaches it the first time the image is used, then reuses it on later lookups.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.products.AtalaInternal;

/**
 * The PdfResource for images.
 */
public class PdfImageResource extends PdfResource {

    /**
     * Messages for the two constructor null checks: slot 0 for imageInfo and slot 1 for
     * imageProvider.
     */
    private static final String[] STRINGS;

    static {
        // The same per-slot routine as in the other classes, with two passes. Step -1 fills slot
        // 0, then step 0 fills slot 1 and ends the loop.
        String[] table = new String[2];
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
                                key = 114;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 113;
                                break;
                            case 3:
                                key = 39;
                                break;
                            default:
                                key = 28;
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
     * Initializes a new instance.
     *
     * @param imageInfo     Details of the image in the PDF file.
     * @param imageProvider The stream provider.
     */
    @AtalaInternal
    PdfImageResource(PdfImageInformation imageInfo,
                     PdfCompressedImageStreamProvider imageProvider) {
        if (imageInfo == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        }
        if (imageProvider == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        }
        // Both fields are set only after both checks pass.
        setImageInfo(imageInfo);
        setImageProvider(imageProvider);
    }

    /**
     * Only the provider is released; the image info and holder are left untouched. The constructor
     * guarantees the provider is non-null here unless it has been replaced since.
     */
    @Override
    protected void disposeManagedResources() {
        getImageProvider().dispose();
    }

    private PdfCompressedImageStreamProvider imageProvider;

    /**
     * Gets The Stream Provider.
     *
     * @return Field value.
     */
    public final PdfCompressedImageStreamProvider getImageProvider() {
        return imageProvider;
    }

    private void setImageProvider(PdfCompressedImageStreamProvider value) {
        this.imageProvider = value;
    }

    private PdfImageInformation imageInfo;

    /**
     * Gets Details of the image in the PDF file.
     *
     * @return Field value.
     */
    public final PdfImageInformation getImageInfo() {
        return imageInfo;
    }

    /**
     * Sets Details of the image in the PDF file.
     *
     * @param value Field value.
     */
    public final void setImageInfo(PdfImageInformation value) {
        // Unlike the constructor, this setter does not check for null.
        this.imageInfo = value;
    }

    /**
     * Stays null until PdfLocalImageManager creates a holder from the built ImageDictionary. That
     * manager then returns this same holder for every later lookup of the image.
     */
    private PdfImageHolder imageHolder;

    /**
     * The low level holder of the image dictionary.
     *
     * @return Field value.
     */
    @AtalaInternal
    public final PdfImageHolder getImageHolder() {
        return imageHolder;
    }

    /**
     * The low level holder of the image dictionary.
     *
     * @param value Field value.
     */
    @AtalaInternal
    public final void setImageHolder(PdfImageHolder value) {
        this.imageHolder = value;
    }
}
