package com.ixleza.pdfdoc.generating.resourcehandling.images;

import java.util.List;

/**
 * Turns an image object of some kind into compressed image data for a document.
 */
public interface PdfImageCompressor {
    /**
     * The codecs this compressor offers for the image at the skill asked, best first, or null if it takes none.
     */
    List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill skill);

    PdfImageInformation getImageInformation(Object image, String colorSpaceName);

    PdfCompressedImageStreamProvider compress(Object image, StoredStreamProvider streams, PdfImageCompression compression);
}
