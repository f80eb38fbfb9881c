/*
 * Resolves a color space named by a content-stream operand and installs it as the fill or stroke
 * color space of the current graphics state. The raw dictionary comes from object cache store 2,
 * or is parsed from the operand bytes on a miss. The built color space is reused from store 3 by
 * reference ID when possible; otherwise it is created through ColorFactory and, for two particular
 * IDs, cached for later calls.
 */
package org.jpedal.parser.color;

import org.jpedal.color.AlternateColorSpace;
import org.jpedal.color.ColorFactory;
import org.jpedal.color.ColorSpace2;
import org.jpedal.color.SeparationColorSpace;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.PdfGraphicsState;
import org.jpedal.objects.raw.ColorSpaceDictionary;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.parser.ObjectCache;
import org.jpedal.utils.StringUtils;

/**
 * <p/>
 * Responsible for applying color parameters onto the current graphics state.
 * <p/>
 */
public class ColorOperator {

    private static final String[] STRINGS = {decode(""), decode("")};

    //xor each character with a repeating 5 value mask
    private static String decode(String value) {
        // Each character is XORed with a mask chosen by its index modulo 5, so index 5 reuses the
        // index-0 mask.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static void applyColor(boolean colorComponentsOnly, String func,
                                  PdfGraphicsState curGS, ObjectCache objectCache, ObjectReader currentPdfFile, boolean generateImages,
                                  int opCount, PageInfo pageInfo, boolean colorComponentFound) {

        // The flag is inverted, so colorComponentsOnly being true selects the stroke color space
        // and false selects the fill color space.
        boolean isFill = !colorComponentsOnly;

        FormDictionary rawColorspace = (FormDictionary) objectCache.get(2, func);

        if (rawColorspace == null) {//corner case
            // Fallback when the name is not a cached resource: the operand bytes themselves are
            // parsed as a color-space dictionary.
            rawColorspace = new ColorSpaceDictionary(StringUtils.toBytes(func));
        }

        String endID = rawColorspace.getObjectRefID();

        // The key only differs from endID by the stroke/fill flag, so for an ID X the key is
        // X-true or X-false; it is used only when colorComponentFound is set.
        String cacheID = endID + '-' + colorComponentsOnly;

        ColorSpace2 newColorSpace;
        // This branch always builds a fresh SeparationColorSpace and neither reads nor writes the
        // cache.
        if (rawColorspace.getParameterConstant(2087749783) == 1146450818 && func.equals(STRINGS[1])) {
            newColorSpace = new SeparationColorSpace(currentPdfFile, new AlternateColorSpace());
        } else if (!colorComponentFound && objectCache.containsKey(3, endID)) {
            newColorSpace = (ColorSpace2) objectCache.get(3, endID);
            // Cached instances are shared across calls, so any state left by earlier use must be
            // cleared before reuse.
            newColorSpace.reset();//make sure at intial state
        } else if (colorComponentFound && objectCache.containsKey(3, cacheID)) {
            newColorSpace = (ColorSpace2) objectCache.get(3, cacheID);
            newColorSpace.reset();//make sure at intial state
        } else {
            newColorSpace = ColorFactory.createColorSpace(currentPdfFile, rawColorspace);

            newColorSpace.setGenerateImages(generateImages);

            // Only these two IDs are cached, and only when the reference ID lacks the STRINGS[0]
            // text; every other color space is rebuilt on each call.
            if (newColorSpace.getID() == 1247168582 || newColorSpace.getID() == -2073385820) {
                if (!endID.contains(STRINGS[0])) {

                    if (!colorComponentFound) {
                        // Keyed the same way as the lookups above, so a later call with the same
                        // colorComponentFound value finds this entry.
                        objectCache.put(3, endID, newColorSpace);
                    } else
                        objectCache.put(3, cacheID, newColorSpace);
                }
            }
        }

        if (newColorSpace.getID() == 1146450818) {
            // The operator count selects the page offsets recorded for this operator.
            newColorSpace.setPattern(objectCache.pageData, pageInfo.getOffsetX(opCount),
                    pageInfo.getOffsetY(opCount), curGS.matrix);
            newColorSpace.setGraphicsState(curGS);

        }

        //flag we use this value
        objectCache.flagUsed(1, newColorSpace.getID(), "");

        //save value to correct store
        if (isFill) {
            curGS.fillColorSpace = newColorSpace;
        } else {
            curGS.strokeColorSpace = newColorSpace;

        }
    }
}
