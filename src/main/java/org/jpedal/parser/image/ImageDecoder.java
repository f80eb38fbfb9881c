/*
 * Decodes an image XObject of one of four kinds (DCT, JPX, mask, JBIG2) and then either draws it
 * or keeps it. processImage builds the page-prefixed key and, when caching is on, a key made from
 * the transform, and passes both to decodeAndDraw. decodeAndDraw reads the stream, decodes it
 * through the base class's colour space, and then draws it through the renderer or saves it into
 * the base store. Failures do not escape, apart from an Error thrown while logging: each one
 * clears parserState.imagesProcessedFully and adds a message to errorMessages.
 */
package org.jpedal.parser.image;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;
import org.jpedal.external.ImageHandler;
import org.jpedal.external.XFormHandler;
import org.jpedal.io.DisplayFactory;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.ContentParser;
import org.jpedal.objects.PageInfo;
import org.jpedal.objects.raw.FormDictionary;
import org.jpedal.utils.DebugLog;

/**
 * <p/>
 * Handles decoding and rendering of image XObject streams.
 * @see ImageDecoderBase
 */
public class ImageDecoder extends ImageDecoderBase {

    /**
     * Message parts used by the catch blocks and the key suffix below; each entry goes through
     * decode once, at class load.
     */
    private static final String[] STRINGS = {decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")};

    //xor each character with a repeating 5 value mask
    private static String decode(String value) {
        // The mask repeats every five positions, so position 7 uses the same mask as position 2.
        // Applying the same XOR twice gives back the original character.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 19;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ImageDecoder( final int optionsFlag,
                         final ObjectReader pdfFile, final ImageHandler customImageHandler,
                         final XFormHandler xForms, final DisplayFactory dispFactory,
                         final ContentParser parser, final int fullPageWidth,
                         final PageInfo pageInfo, final String fileName, final String extractionMode) {

        // Every argument goes to the base class, which keeps the options, reader, handler and page
        // info, and stores the file name as the key prefix.
        super(optionsFlag, pdfFile, customImageHandler, xForms, dispFactory, parser, fullPageWidth, pageInfo, fileName, extractionMode);
    }

    /**
     * decode and display an image
     */
    @Override
    public int processImage(final String rawKey, final int imagePointer, final FormDictionary imageObj) throws PdfException {

        //prefix key with page number
        String key =  rawKey;
        // With pageIndex 3, file name "doc.pdf" and rawKey "Im1", the key becomes "doc.pdf_3_Im1";
        // at index 0 the raw key is used unchanged.
        if(pageIndex>0)
            key=keyPrefix+'_'+ pageIndex +'_'+key;

        // Stays null unless caching is on. Matrix values are truncated to int, and x and y are
        // joined with no separator: m00=200, m11=150, m20=72.6, m21=100 and the others 0 give
        // "72100-200-150-0-0".
        String imageKey = null;

        //make a unique key using the transform
        if (options.cacheImages)
            imageKey =
                    ((int) graphicsState.matrix[2][0]) + "" + ((int) graphicsState.matrix[2][1]) +
                            '-' + ((int) graphicsState.matrix[0][0]) + '-' + ((int) graphicsState.matrix[1][1]) +
                            '-' + ((int) graphicsState.matrix[0][1]) + '-' + ((int) graphicsState.matrix[1][0]);

        try {
            // The page-prefixed key goes in twice: once as the reference that the renderer and the
            // stores see, and once as the message key, which decodeAndDraw may extend with a
            // suffix.
            decodeAndDraw(key, key, imageKey, imageObj); //decode and display


        } catch (final Error e) {
            // An Error thrown by the logging itself is rethrown, and the flag and message below
            // are then never set; Errors from decoding stop here.
            try {
                if (DebugLog.isEnabled())
                    DebugLog.log(STRINGS[4] + e.getMessage());

            } catch (final Error ee) {
                throw ee;
            }
            parserState.imagesProcessedFully = false;

            errorMessages.add(STRINGS[5] + e + STRINGS[2]);

        } catch (final Exception e) {
            try {
                if (DebugLog.isEnabled())
                    DebugLog.log(STRINGS[3] + e);

            } catch (final Error ee) {
                throw ee;
            }
            // Checked exceptions, including a PdfException from reading the stream, end here in
            // the same way as Errors, with a different message.
            parserState.imagesProcessedFully = false;

            // tell user
            errorMessages.add(STRINGS[1] + e + STRINGS[0]);

        }

        // The pointer is returned unchanged, whatever the outcome.
        return imagePointer;
    }

    /**
     * decodeAndDraw and display an image
     * called from processImage
     */
    private void decodeAndDraw(final String lastDecodedImageRef, String key, final String imageKey, final FormDictionary imageObj) throws PdfException {

        // The suffix changes only the key passed to decodeImage, not lastDecodedImageRef, so drawn
        // and saved images keep the unsuffixed reference.
        if (options.addKeySuffix) {
            key = key + STRINGS[8];

            if (imageName == null)
                imageName = "";
        }

        // Read before decoding, so it reflects the renderer's state and not
        // parserState.transparent, which decodeImage may set for this image.
        boolean hasTransparency = renderer.hasTransparency();

        //only these image types are handled here
        if (!(isDCT || isJPX || isMask || isJBIG2)) {
            return;
        }

        // Decode parameters are looked up under the hash of the reader's object key; a null result
        // means the stream could not be read.
        final byte[] objectData = objectReader.readStream(imageObj, true, true, false, false, false, imageObj.getDecodeParams(objectReader.getObjectKey()));

        if (objectData == null) {
            parserState.imagesProcessedFully = false;

            return;
        }

        // For example, file key "f1" and reference "doc.pdf_3_Im1" give "f1-doc.pdf_3_Im1", the
        // name recorded with the image's position.
        currentImage = parserState.getFileKey() + '-' + lastDecodedImageRef;

        BufferedImage image = decodeImage(imageObj, lastDecodedImageRef, objectData, false, key);

        //ignore dud images
        if (image != null && image.getWidth() == 1 && image.getHeight() == 1 && removeSinglePixelImages) {
            // A 1x1 image is discarded when removeSinglePixelImages is set, before any drawing or
            // saving.
            image.flush();
            image = null;
        }

        if (image == null) {
            return;
        }

        // Drawn when the renderer has no transparency and the page is being printed or images are
        // rendered. Otherwise a mask or transparent image is kept at full size, and any other
        // image is scaled to the size it is placed at.
        if (!hasTransparency && (parserState.isPrinting() || renderImages)) {

            // The translation row of the matrix gives the image origin.
            graphicsState.x = graphicsState.matrix[2][0];
            graphicsState.y = graphicsState.matrix[2][1];

            if (isJPX || isJBIG2) {
                //store image position
                int w = (int) Math.abs(graphicsState.matrix[0][0]);
                // A rotated matrix such as m00=0, m01=200, m10=-150, m11=0 has a zero diagonal, so
                // the width falls back to |m01| = 200 and the height to |m10| = 150.
                if (w == 0) {
                    w = (int) Math.abs(graphicsState.matrix[0][1]);
                }
                int h = (int) Math.abs(graphicsState.matrix[1][1]);
                if (h == 0) {
                    h = (int) Math.abs(graphicsState.matrix[1][0]);
                }

                imageLocations.add(currentImage,
                        parserState.getPageNumber(),
                        graphicsState.x,
                        graphicsState.y,
                        w,
                        h);
            }

            // When printing, the reference the renderer returns is not kept.
            if (parserState.isPrinting())
                renderer.drawImage(parserState.getPageNumber(), image, graphicsState, false, lastDecodedImageRef, -1);
            else {
            int ref = renderer.drawImage(parserState.getPageNumber(), image, graphicsState, false, lastDecodedImageRef, -1);
            if(options.cacheImages && imageKey!=null)
            imageRefs.put( imageKey, ref);
            }
        } else if (isMask || hasTransparency) {
            saveImage(image, lastDecodedImageRef);
        } else {
            try {
                // Failures while scaling are only logged; the image is still flushed below.
                saveScaledImage(image, lastDecodedImageRef);
            } catch (final Exception e) {
                if (DebugLog.isEnabled())
                    DebugLog.log(STRINGS[7] + e + STRINGS[6]);
            }
        }

        // Releases the pixel resources once drawing or saving is done; every earlier return
        // happens while no decoded image is held.
        image.flush();
    }

}
