/*
 * Turns raw image bytes into a BufferedImage through a colour space, and reports failures instead
 * of throwing them. For a colour space with one particular id, an alternative device or ICC colour
 * space, picked by subtype, is tried first. If that gives no image or throws, the given colour
 * space is used instead. Whichever colour space produces the image, its transparency can set
 * pState.transparent, which this method only ever sets to true. A failure is reported through the
 * handler, logged when debugging is on, and gives null.
 */
package org.jpedal.parser.image.utils;

import java.awt.image.BufferedImage;

import org.jpedal.color.ColorSpace2;
import org.jpedal.color.DeviceColorSpace;
import org.jpedal.color.IccColorSpace;
import org.jpedal.external.ExternalHandler;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ParserState;
import org.jpedal.parser.image.data.ImageData;
import org.jpedal.utils.DebugLog;

/**
 * helper to decode image data into a BufferedImage
 */
public class ImageDecoder {

    /**
     * Both the requested size and the sizes from currentImageData go to toImage. A null result
     * means that a colour space threw or returned no image.
     */
    public static BufferedImage decodeImage(final String key, final int width, final int height, final boolean isJpeg, ColorSpace2 cs, final byte[] data, final float[] decode, final ImageData currentImageData, final FormDictionary formDict, final ExternalHandler customImageHandler, final ParserState pState) {

        /* decode and process image */
        BufferedImage image = null;

        if (DebugLog.isEnabled()) {
            // Logs the key, the size and the JPEG flag together, before any decoding.
            DebugLog.log(STRINGS[8] + key + ' ' + width + STRINGS[3] + height + 'H' + STRINGS[7] + isJpeg);
        }

        boolean isProcessed = false;

        // for this colorspace type, try decoding with an alternative colorspace first
        if (cs.getID() == 1247168582) {
            ColorSpace2 altCS=null;

            // Subtypes other than the two handled leave altCS null, so the method goes straight to
            // the given colour space.
            switch(cs.getSubtype()) {
                case 1785221209:
                    altCS=new DeviceColorSpace();
                    break;
                case 1498837125:
                    altCS=new IccColorSpace();
                    break;
            }

            if(altCS!=null) {
                try {
                    image = altCS.toImage(data, width, height, decode, currentImageData.getWidth(), currentImageData.getHeight(), isJpeg, formDict);
                    // A null image from the alternative is not treated as an error: isProcessed
                    // stays false and the given colour space is tried next.
                    if (image != null) {
                        isProcessed = true;
                        // cs is replaced so that the transparency check reads the colour space
                        // that produced the image.
                        cs = altCS;

                        if (cs.hasTransparency()) {
                            pState.transparent = true;
                        }
                    }
                } catch (Exception e) {
                    // The failure is reported but does not end the method: isProcessed stays
                    // false, so the given colour space still gets its turn.
                    customImageHandler.reportError(STRINGS[2] + key + STRINGS[0]);
                    if (DebugLog.isEnabled()) {
                        DebugLog.log(STRINGS[5] + e.getMessage());
                    }

                    /*
                     * flush any image before discarding it
                     */
                    if (image != null) {
                        image.flush();
                    }

                    image = null;
                }
            }
        }

        if (!isProcessed) { //if image not yet decoded

            try {
                image = cs.toImage(data, width, height, decode, currentImageData.getWidth(), currentImageData.getHeight(), isJpeg, formDict);

                // Transparency is flagged whenever toImage returns, even when it returns a null
                // image.
                if (cs.hasTransparency()) {
                    pState.transparent = true;
                }
            } catch (Exception e) {

                // Reached when the given colour space throws, whether or not an alternative was
                // tried first; null is returned after the report.
                customImageHandler.reportError(STRINGS[4] + key + STRINGS[1]);
                if (DebugLog.isEnabled()) {
                    DebugLog.log(STRINGS[6] + e.getMessage());
                }

                /*
                * flush any image before discarding it
                */
                if (image != null) {
                    image.flush();
                }

                image = null;
            }
        }

        return image;
    }
    /**
     * Nine message entries, indexed by the log and report calls above.
     */
    private static final String[] STRINGS;
    static {
        final String[] STRINGS_ = new String[9];
        int STRINGS__I = 0;
        String STRINGS__S = "";
        // The loop starts in the default case and then steps through cases 0 to 7. Each case
        // stores the current entry and moves the index on, so indices 0 to 8 are each filled once,
        // in order, before the break.
        S_S_0:
        for (int STRINGS__J = -1; ; ) {
            switch (STRINGS__J) {
                case 0:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 2] = null;
                    STRINGS__S = "";
                    STRINGS__J = 1;
                    continue;
                case 1:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 3] = null;
                    STRINGS__S = "";
                    STRINGS__J = 2;
                    continue;
                case 2:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 4] = null;
                    STRINGS__S = "";
                    STRINGS__J = 3;
                    continue;
                case 3:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 5] = null;
                    STRINGS__S = "";
                    STRINGS__J = 4;
                    continue;
                case 4:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 6] = null;
                    STRINGS__S = "";
                    STRINGS__J = 5;
                    continue;
                case 5:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 7] = null;
                    STRINGS__S = "";
                    STRINGS__J = 6;
                    continue;
                case 6:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 8] = null;
                    STRINGS__S = "";
                    STRINGS__J = 7;
                    continue;
                case 7:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    break S_S_0;
                default:
                    STRINGS_[STRINGS__I] = STRINGS__S.intern();
                    STRINGS_[STRINGS__I = 1] = null;
                    STRINGS__S = "";
                    STRINGS__J = 0;
                    continue;
            }
        }
        // Assigned only after the loop ends, so the static field never refers to a partly filled
        // array.
        STRINGS = STRINGS_;
    }
}
