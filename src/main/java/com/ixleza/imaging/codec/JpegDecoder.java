/*
 * Reads JPEG streams. getImageInfo walks the marker segments itself to find the JFIF density and
 * the first frame header. read takes that density, rewinds the stream, and has the ImageIO JPEG
 * reader decode the pixels.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Decoder for JPEG (JFIF) streams. The header is read here; the pixels come from the JDK's JPEG reader.
 */
public class JpegDecoder extends ImageDecoder {

	/**
	 * Create the JPEG decoder.
	 */
	public JpegDecoder() {
		super();
		ImagingProduct.checkLicense();
	}

	/**
	 * Test for the start-of-image marker.  The stream position is restored afterwards.
	 */
	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		long streamPosition = stream.getStreamPosition();
		byte[] magic = new byte[3];
		int count = stream.read(magic);
		stream.seek(streamPosition);
		// All three bytes must match: the start-of-image marker plus the first byte of the next
		// marker.
		return count == 3 && magic[0] == (byte) 0xFF && magic[1] == (byte) 0xD8 && magic[2] == (byte) 0xFF;
	}

	/**
	 * Get the size, components and JFIF density of the image in the stream.
	 */
	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		if (!isValidFormat(stream))
			throw new CodecException("not a JPEG stream");
		// Skips the start-of-image marker; isValidFormat left the position unchanged.
		stream.skipBytes(2);
		Dpi dpi = new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
		while (true) {
			int marker;
			// Skips 0xFF fill bytes; the next byte is the marker code.
			do {
				marker = stream.read();
			} while (marker == 0xFF);
			// Throws on end of stream or end-of-image before any frame header.
			if (marker < 0 || marker == 0xD9)
				throw new CodecException("no frame header");
			// The length counts its own two bytes, so segment plus length is the position of the
			// next marker.
			long segment = stream.getStreamPosition();
			int length = stream.readUnsignedShort();
			// JFIF APP0 segment: three bytes further on come the units byte and the two densities.
			if (marker == 0xE0 && length >= 14 && stream.readInt() == 0x4A464946) {
				stream.skipBytes(3);
				int units = stream.read();
				int x = stream.readUnsignedShort();
				int y = stream.readUnsignedShort();
				// Units 0 give only an aspect ratio, so 96 dpi is kept; 1 means per inch, and any
				// other value per centimetre.
				if (units != 0 && x != 0 && y != 0)
					dpi = new Dpi(x, y, units == 1 ? ResolutionUnit.DOTS_PER_INCH : ResolutionUnit.DOTS_PER_CENTIMETER);
			} else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				// Frame headers are C0 to CF except C4, C8 and CC; for example, precision 8 with 3
				// components gives 24 bits and 24-bit BGR.
				int precision = stream.read();
				int height = stream.readUnsignedShort();
				int width = stream.readUnsignedShort();
				int components = stream.read();
				PixelFormat format = components == 1 ? PixelFormat.PIXEL_8BPP_GRAYSCALE
						: components == 4 ? PixelFormat.PIXEL_32BPP_CMYK : PixelFormat.PIXEL_24BPP_BGR;
				return new ImageInfo(new Dimension(width, height), precision * components, dpi, format);
			}
			stream.seek(segment + length);
		}
	}

	/**
	 * Read the pixels of the image in the stream.
	 */
	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler pev) throws IOException {
		// getImageInfo moves the stream, so it is rewound for the ImageIO reader.
		long streamPosition = stream.getStreamPosition();
		Dpi dpi = getImageInfo(stream).getResolution();
		stream.seek(streamPosition);
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		BufferedImage bi;
		try {
			reader.setInput(stream);
			bi = reader.read(0);
		} finally {
			reader.dispose();
		}
		AtalaImage image = AtalaImage.fromBufferedImage(bi);
		image.setResolution(dpi);
		return image;
	}
}
