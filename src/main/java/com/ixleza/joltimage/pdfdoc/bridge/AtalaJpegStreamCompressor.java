/*
 * Embeds JPEG input in a PDF as a DCT-compressed image by copying the encoded bytes instead of
 * decoding and re-encoding the pixels. canCompress screens the input and offers DCT only for a
 * readable, non-CMYK JPEG at PERFECT skill; otherwise it returns null. getImageInformation reads
 * the JPEG header to report size, channel and bit counts, DCT compression and a color space.
 * compress copies the data into a new stored stream. Every method rewinds the input to position 0
 * before reading, because earlier reads leave the shared stream position moved.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.ImageInfo;
import com.ixleza.imaging.codec.JpegDecoder;
import com.ixleza.imaging.codec.JpegEncoder;
import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.images.ImageHandlingSkill;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfCompressedImageStreamProvider;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfDctImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCodec;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpace;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageColorSpaceInfo;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompression;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageCompressor;
import com.ixleza.pdfdoc.generating.resourcehandling.images.PdfImageInformation;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStreamProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

// Puts JPEG streams into a PDF as DCT images by copying the encoded data.
// Only PERFECT handling of non-CMYK JPEGs is offered.
public class AtalaJpegStreamCompressor implements PdfImageCompressor{

	/**
	 * One decoder serves both canCompress and getImageInformation, and each call rewinds the
	 * stream before using it.
	 */
	private final JpegDecoder decoder = new JpegDecoder();

	public List<PdfImageCodec> canCompress(Object image, ImageHandlingSkill imageHandlingSkill) {

		// A null cast result makes the compressor decline the object by returning null rather than
		// throwing.
		ImageInputStream inputStream = TypeCast.as(image, ImageInputStream.class);
        if (inputStream == null)	{
	        return null;
	    }

		 try {
			 inputStream.seek(0);
			  if (!decoder.isValidFormat(inputStream)) {
			        return null;
			    }
			  // isValidFormat reads from the stream, so it is rewound again before the header is
			  // parsed.
			  inputStream.seek(0);
			  PixelFormat pf = decoder.getImageInfo(inputStream).getPixelFormat();
			  // CMYK is declined here even though colorSpaceOf can map it, so only RGB and gray
			  // JPEGs are ever offered.
			  if (pf == PixelFormat.PIXEL_32BPP_CMYK) {
		        return null;
		     } else if (imageHandlingSkill != ImageHandlingSkill.PERFECT) {
		        return null;
		     } else{
		    	List<PdfImageCodec>codecs = new ArrayList<PdfImageCodec>();
		 		codecs.add(PdfImageCodec.DCT);
		 		return codecs;
		     }

		 } catch (IOException e) {
			 // A read failure counts as "cannot compress" rather than as an error.
			 return null;
		 }
	}

	@Override
	public PdfImageInformation getImageInformation(Object image,
			String colorSpaceName) {

		ImageInputStream inputStream = TypeCast.as(image, ImageInputStream.class);
		if (inputStream != null){
			 try{
				 inputStream.seek(0);
				 ImageInfo info = decoder.getImageInfo(inputStream);
				 // Width and height are cast to int from the header size, and channel and bit
				 // counts are derived from the same pixel format that picks the color space.
				 return new PdfImageInformation((int)info.getSize().getWidth(),
                         					    (int)info.getSize().getHeight(),
                         					    PixelFormatUtilities.channelsPerPixel(info.getPixelFormat()),
                         					    PixelFormatUtilities.bitsPerChannel(info.getPixelFormat()),
                         					    new PdfDctImageCompression(),
                         					    colorSpaceOf(info));
			 } catch (IOException e) {
				 // Read failures surface as PdfException here, unlike canCompress, which answers
				 // null.
				 throw new PdfException(messages[3]);
			 }

		}
		else{
			// A non-stream argument is a caller error at this stage, because canCompress would
			// already have declined it.
			throw new IllegalArgumentException(messages[2] + image.getClass().toString());
		}
	}

	/**
	 * Only three pixel formats are mapped; any other format throws, so the RGB starting value is
	 * only a placeholder that each branch overwrites.
	 */
	private PdfImageColorSpaceInfo colorSpaceOf(ImageInfo info)
    {
        PdfImageColorSpace space = PdfImageColorSpace.COLOR_RGB;
        switch (info.getPixelFormat())
        {
            case PIXEL_24BPP_BGR:
                space = PdfImageColorSpace.COLOR_RGB;
                break;
            case PIXEL_32BPP_CMYK:
                space = PdfImageColorSpace.COLOR_CMYK;
                break;
            case PIXEL_8BPP_GRAYSCALE:
                space = PdfImageColorSpace.COLOR_GRAY;
                break;
            default:
            	throw new PdfException(messages[0]);
        }
        return new PdfImageColorSpaceInfo(space);
    }

	public PdfCompressedImageStreamProvider compress(Object image,
			StoredStreamProvider streams,
			PdfImageCompression compressionInfo) {

	   ImageInputStream inputStream = TypeCast.as(image, ImageInputStream.class);
	   if (inputStream != null){
		   StoredStream jpeg  = streams.makeStream();
		   try {
		        inputStream.seek(0);
		        // The encoded JPEG is copied into the acquired output without decoding the pixels.
		        JpegEncoder.copyJpegWithNewMarkers(inputStream, jpeg.acquire());
		    } catch (IOException e) {
		        return null;
		    } finally {
		    	// Releasing in finally frees the stored stream even when the copy fails and null
		    	// is returned.
		    	jpeg.release();
		    }
           return new PdfCompressedImageStreamProvider(jpeg, null);
	   } else {
		   throw new IllegalArgumentException(messages[1] + image.getClass().toString());
	   }

	}
	private static final String[] messages = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

	// Messages are stored XOR-masked with a five-step key.
	private static String decode(String masked) {
		// Each char is XORed with a key chosen by its index mod 5; for example, index 7 gives 7 %
		// 5 = 2, so key 97. XOR undoes itself, so the same routine both masks and unmasks.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
