/*
 * Answers format, frame and size questions about TIFF streams and decodes one frame into an
 * AtalaImage. Each public query parses the whole IFD chain again through readFile. The tag values
 * of one frame are then mapped to a size, bit depth, resolution and PixelFormat. Pixel decoding
 * goes to the first JDK TIFF reader, with the resolution taken from the parsed IFD laid over the
 * result.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.tiff.TiffFile;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decoder for TIFF files of one or more frames.  The IFDs are read by TiffFile, the pixels by the JDK's TIFF reader.
 */
public class TiffDecoder extends MultiFramedImageDecoder {

	/**
	 * Create the TIFF decoder.
	 */
	public TiffDecoder() {
		super();
		ImagingProduct.checkLicense();
	}

	/**
	 * Test for the TIFF header "II*\0" or "MM\0*".  The stream position is restored afterwards.
	 */
	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		long streamPosition = stream.getStreamPosition();
		byte[] magic = new byte[4];
		// n is -1 at end of stream, which Math.max turns into an empty header that never matches;
		// a short read gives a shorter string that fails too.
		int n = stream.read(magic);
		stream.seek(streamPosition);
		// ISO-8859-1 maps each byte to exactly one char, so the NUL bytes compare as they are.
		String header = new String(magic, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
		return header.equals("II*\0") || header.equals("MM\0*");
	}

	@Override
	public int getFrameCount(ImageInputStream stream) throws IOException {
		return readFile(stream).getImages().size();
	}

	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		return getImageInfo(stream, 0);
	}

	/**
	 * Get information about a frame (zero-based) of the TIFF file in the stream.
	 */
	@Override
	public ImageInfo getImageInfo(ImageInputStream stream, int frame) throws IOException {
		TiffFile file = readFile(stream);
		TiffFile.Frame ifd = file.getImages().get(frame);
		// Tags that are absent give a 0 by 0 size, and bits and samples default to 1; the bit
		// depth is their product, e.g. 8 bits times 3 samples is 24.
		return new ImageInfo(new Dimension((int) value(ifd, 256, 0), (int) value(ifd, 257, 0)),
				(int) (value(ifd, 258, 1) * value(ifd, 277, 1)), toDpi(ifd), toPixelFormat(ifd),
				file.getImages().size());
	}

	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler pev) throws IOException {
		return read(stream, 0, pev);
	}

	/**
	 * Read the pixels of a frame (zero-based) of the TIFF file in the stream.
	 */
	@Override
	public AtalaImage read(ImageInputStream stream, int frame, ProgressEventHandler pev) throws IOException {
		// The IFD is parsed only for its resolution, which the AtalaImage built from the JDK
		// decode would not otherwise carry.
		TiffFile.Frame ifd = readFile(stream).getImages().get(frame);
		ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
		try {
			// readFile has moved the stream, so it is rewound before the JDK reader takes it.
			stream.seek(0);
			reader.setInput(stream);
			AtalaImage image = AtalaImage.fromBufferedImage(reader.read(frame));
			image.setResolution(toDpi(ifd));
			return image;
		} finally {
			// Disposing in finally frees the reader even when decoding throws.
			reader.dispose();
		}
	}

	private static TiffFile readFile(ImageInputStream stream) throws IOException {
		TiffFile file = new TiffFile();
		file.read(stream);
		return file;
	}

	private static double value(TiffFile.Frame ifd, int tag, double missing) {
		double[] values = ifd.getValues(tag);
		// Only the first value of a tag is used; a tag that is absent or empty yields the given
		// default.
		return values == null || values.length == 0 ? missing : values[0];
	}

	private static Dpi toDpi(TiffFile.Frame ifd) {
		double x = value(ifd, 282, 0);
		double y = value(ifd, 283, 0);
		// ResolutionUnit: 1 none, 2 inch, 3 centimetre
		double unit = value(ifd, 296, 2);
		// A missing or non-positive resolution, or unit 1, falls back to 96 by 96.
		if (x <= 0 || y <= 0 || unit == 1)
			return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
		// Unit 3 is per centimetre, so 118 becomes 299.72; any other unit value is taken as inch.
		double scale = unit == 3 ? 2.54 : 1;
		return new Dpi(x * scale, y * scale, ResolutionUnit.DOTS_PER_INCH);
	}

	private static PixelFormat toPixelFormat(TiffFile.Frame ifd) {
		int bits = (int) value(ifd, 258, 1);
		int samples = (int) value(ifd, 277, 1);
		int photometric = (int) value(ifd, 262, 1);
		// A photometric value of 3 picks an indexed format from the bits: 1 and 4 map to their own
		// formats, anything else to 8-bit.
		if (photometric == 3)
			return bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
					: bits == 4 ? PixelFormat.PIXEL_4BPP_INDEXED : PixelFormat.PIXEL_8BPP_INDEXED;
		if (photometric == 5)
			return PixelFormat.PIXEL_32BPP_CMYK;
		// Past the two photometric cases the format follows the sample count; a count of 0 or
		// above 3 falls to the BGRA default.
		switch (samples) {
			case 1:
				return bits == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
						: bits == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
			case 2:
				return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
			case 3:
				return bits == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
			default:
				return bits == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
		}
	}
}
