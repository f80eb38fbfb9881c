/*
 * Writes an AtalaImage as a one-frame TIFF through the first JDK TIFF writer. The chosen
 * TiffCompression is turned into the writer's compression type, and the image's resolution is
 * added to the default metadata for the image's type. The number of bytes written is the distance
 * the stream position moves.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.plugins.tiff.BaselineTIFFTagSet;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFField;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

/**
 * Encoder for the TIFF file format, written by the JDK's TIFF writer.
 */
public class TiffEncoder extends ImageEncoder {
	/**
	 * Starts uncompressed, and stays so until setCompression is called.
	 */
	private TiffCompression compression = TiffCompression.NO_COMPRESSION;

	/**
	 * The one static array is returned to every caller of getSupportedPixelFormats.
	 */
	static PixelFormat[] pixelFormats = {
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGRA
	};

	/**
	 * Construct the TIFF encoder.
	 */
	public TiffEncoder() {
		super();
		ImagingProduct.checkLicense();
	}

	public final TiffCompression getCompression() {
		return compression;
	}

	/**
	 * Set the compression.  GROUP_4_FAX_ENCODING needs a 1-bit image.
	 */
	public final void setCompression(TiffCompression compression) {
		this.compression = compression;
	}

	/**
	 * The pixel formats saved as they are; other formats are saved as RGB or ARGB.
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return pixelFormats;
	}

	/**
	 * Save the image with its resolution as a one-frame TIFF, returning the number of bytes written.
	 */
	@Override
	public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler proghandler) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		try {
			ImageWriteParam param = writer.getDefaultWriteParam();
			// Explicit mode is set only for a compression; left as it is, the writer uses its
			// default.
			if (compression != TiffCompression.NO_COMPRESSION) {
				param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				// Any value other than DEFLATE here is GROUP_4_FAX_ENCODING, so it maps to CCITT
				// T.6.
				param.setCompressionType(compression == TiffCompression.DEFLATE ? "ZLib" : "CCITT T.6");
			}
			BufferedImage bi = image.toBufferedImage();
			IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(bi), param);
			// The metadata becomes a TIFFDirectory so that resolution fields can be added before
			// it is turned back into metadata.
			TIFFDirectory dir = TIFFDirectory.createFromMetadata(metadata);
			Dpi dpi = image.getResolution();
			dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_X_RESOLUTION, dpi.getX()));
			dir.addTIFFField(rational(BaselineTIFFTagSet.TAG_Y_RESOLUTION, dpi.getY()));
			// Dots per centimetre is written as the centimetre unit; any other unit is written as
			// inch.
			dir.addTIFFField(new TIFFField(BaselineTIFFTagSet.getInstance().getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
					dpi.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETER ? BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER
							: BaselineTIFFTagSet.RESOLUTION_UNIT_INCH));

			// The start position is saved because the stream may already hold data before the
			// TIFF.
			long startingStreamPos = stream.getStreamPosition();
			writer.setOutput(stream);
			writer.write(null, new IIOImage(bi, null, dir.getAsMetadata()), param);
			// The byte count is cast to int, so it is exact only below 2 GB.
			return (int) (stream.getStreamPosition() - startingStreamPos);
		} finally {
			writer.dispose();
		}
	}

	private static TIFFField rational(int tag, double value) {
		// Two decimal places are kept: 96 becomes 9600/100 and 72.333 becomes 7233/100.
		return new TIFFField(BaselineTIFFTagSet.getInstance().getTag(tag), TIFFTag.TIFF_RATIONAL, 1,
				new long[][] {{Math.round(value * 100), 100}});
	}
}
