/*
 * Supplies the PDF library with stream encoders for a PdfImage, one for each filter asked for.
 * Flate needs no setup. The JPEG and CCITT encoders take the image's size, and the JPEG encoder
 * also its channel count and its quality, which has to be set on the image before the data is
 * encoded.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamCCITT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamDCT;
import com.ixleza.pdfdoc.midlevel.MLPushWriteStreamFlate;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.PdfCodecFactory;
import com.ixleza.pdfdoc.midlevel.PushFilter;
import com.ixleza.pdfdoc.midlevel.StreamFilter;

/**
 * The encoders of a PdfImage's filters, set up for its size, samples and JPEG quality.
 */
class CodecFactory implements PdfCodecFactory {
    private final PdfImage image;

    CodecFactory(PdfImage image) {
        this.image = image;
    }

    @Override
    public PushFilter createEncoder(StreamFilter filter) {
        switch (filter) {
            case FLATE_DECODE:
                return new MLPushWriteStreamFlate();
            case DCT_DECODE:
                MLPushWriteStreamDCT dct = new MLPushWriteStreamDCT();
                // Only DEVICE_RGB gets 3 channels; every other colour space is encoded as one
                // channel.
                dct.setChannelsPerPixel(PdfImage.colorSpaceOf(image) == OutputColorspace.DEVICE_RGB ? 3 : 1);
                dct.setWidth(PdfImage.widthOf(image));
                dct.setHeight(PdfImage.heightOf(image));
                dct.setQuality(image.getJpegQuality());
                return dct;
            case CCITT_FAX_DECODE:
                // PdfImage writes 1-bit data whose 1 bits are black
                MLPushWriteStreamCCITT ccitt = new MLPushWriteStreamCCITT();
                ccitt.setWidth(PdfImage.widthOf(image));
                ccitt.setHeight(PdfImage.heightOf(image));
                ccitt.setBlackIs1(true);
                return ccitt;
            default:
                // Any other filter has no encoder and fails with the filter's name.
                throw new PdfException(filter.toString());
        }
    }
}
