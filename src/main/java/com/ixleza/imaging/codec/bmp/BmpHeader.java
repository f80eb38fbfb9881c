/*
 * Holds the BMP file and info headers together with the palette, filled in one of two ways. One
 * constructor parses them from a stream and sets valid only for uncompressed images of a supported
 * depth. The other derives them from an AtalaImage for BmpWriter. BmpReader uses the parsed form
 * to size rows and place the stream, and BmpWriter takes the data offset, resolutions and palette
 * from the derived form.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ResolutionUnit;

import java.io.IOException;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;

/**
 * The file and info headers of a Windows BMP, with its palette.
 */
public class BmpHeader {
	static final int FILE_HEADER_SIZE = 14;
	static final int INFO_HEADER_SIZE = 40;

	private boolean valid;
	private int dataOffset;
	private int width;
	private int height;
	private int bitDepth;
	private int compressionCode;
	private int xResolution;
	private int yResolution;
	private byte[] paletteData = new byte[0];

	/**
	 * Read the headers from the stream, leaving it at the start of the pixel data.
	 */
	BmpHeader(ImageInputStream stream) throws IOException {
		long start = stream.getStreamPosition();
		ByteOrder order = stream.getByteOrder();
		// BMP fields are little-endian; the caller's byte order is put back in finally.
		stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		try {
			int b = stream.read();
			int m = stream.read();
			// On an early return valid stays false and the stream is left wherever reading
			// stopped.
			if (b != 'B' || m != 'M')
				return;
			// These two ints are the fields that come before the data offset.
			stream.readInt();
			stream.readInt();
			dataOffset = stream.readInt();
			int infoSize = stream.readInt();
			// Info headers shorter than 40 bytes are rejected; longer ones are accepted, and the
			// palette seek below skips their extra bytes.
			if (infoSize < INFO_HEADER_SIZE)
				return;
			width = stream.readInt();
			height = stream.readInt();
			stream.readUnsignedShort();
			bitDepth = stream.readUnsignedShort();
			compressionCode = stream.readInt();
			stream.readInt();
			xResolution = stream.readInt();
			yResolution = stream.readInt();
			int colorsUsed = stream.readInt();
			stream.readInt();
			if (bitDepth <= 8) {
				// A colorsUsed of 0 means a full palette, e.g. 256 entries of 4 bytes for 8 bits.
				int colors = colorsUsed != 0 ? colorsUsed : 1 << bitDepth;
				paletteData = new byte[colors * 4];
				stream.seek(start + FILE_HEADER_SIZE + infoSize);
				stream.readFully(paletteData);
			}
			// dataOffset counts from the start of the file, so this places the stream at the first
			// pixel row.
			stream.seek(start + dataOffset);
			// A negative height is allowed; BmpReader reads it as top-down.
			valid = width > 0 && height != 0 && compressionCode == 0
					&& (bitDepth == 1 || bitDepth == 4 || bitDepth == 8 || bitDepth == 16 || bitDepth == 24 || bitDepth == 32);
		} finally {
			stream.setByteOrder(order);
		}
	}

	/**
	 * Build the headers that describe the image.
	 */
	public BmpHeader(AtalaImage image) {
		width = image.getWidth();
		height = image.getHeight();
		bitDepth = PixelFormatUtilities.bitsPerPixel(image.getPixelFormat());
		Dpi dpi = image.getResolution();
		double x = dpi == null ? 96 : dpi.getX();
		double y = dpi == null ? 96 : dpi.getY();
		// Any unit other than inch is taken as per centimetre and turned into inches first, so 38
		// gives 3800 per metre.
		if (dpi != null && dpi.getUnits() != ResolutionUnit.DOTS_PER_INCH) {
			x *= 2.54;
			y *= 2.54;
		}
		// Dots per inch become pixels per metre: 96 gives round(96 * 100 / 2.54) = 3780.
		xResolution = (int) Math.round(x * 100.0 / 2.54);
		yResolution = (int) Math.round(y * 100.0 / 2.54);
		if (bitDepth <= 8) {
			int colors = 1 << bitDepth;
			paletteData = new byte[colors * 4];
			Palette palette = image.getPalette();
			// The palette always holds 1 << bitDepth entries; entries past the image palette are
			// black, and each entry's fourth byte stays 0.
			for (int i = 0; i < colors; i++) {
				Color c;
				// Grayscale images, or those with no palette, get entry i set to gray level i.
				if (image.getPixelFormat() == PixelFormat.PIXEL_8BPP_GRAYSCALE || palette == null)
					c = new Color(i, i, i);
				else
					c = i < palette.getColors() ? palette.getEntry(i) : new Color(0, 0, 0);
				paletteData[4 * i] = (byte) c.getB();
				paletteData[4 * i + 1] = (byte) c.getG();
				paletteData[4 * i + 2] = (byte) c.getR();
			}
		}
		// 54 bytes of headers plus the palette: 1078 for 8 bits, 54 for 24 bits.
		dataOffset = FILE_HEADER_SIZE + INFO_HEADER_SIZE + paletteData.length;
		valid = true;
	}

	public boolean isValid() {
		return valid;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getBitDepth() {
		return bitDepth;
	}

	public int getCompressionCode() {
		return compressionCode;
	}

	public int getXResolution() {
		return xResolution;
	}

	public int getYResolution() {
		return yResolution;
	}

	public byte[] getPaletteData() {
		return paletteData;
	}

	public double getGamma() {
		return 1.0;
	}

	int getDataOffset() {
		return dataOffset;
	}

	int getRowSize() {
		return PixelFormatUtilities.rowStride(bitDepth, width);
	}

	public PixelFormat convertToPixelFormat() {
		switch (bitDepth) {
			case 1:
				return PixelFormat.PIXEL_1BPP_INDEXED;
			case 4:
				return PixelFormat.PIXEL_4BPP_INDEXED;
			case 8:
				return PixelFormat.PIXEL_8BPP_INDEXED;
			case 32:
				return PixelFormat.PIXEL_32BPP_BGR;
			default:
				// Any depth not listed, 16 included, maps to 24-bit BGR.
				return PixelFormat.PIXEL_24BPP_BGR;
		}
	}
}
