/*
 * Writes an uncompressed BMP using a BmpHeader's data offset, resolutions and palette. The bit
 * depth comes from the pixel format, so the header must be built for that same format. Rows are
 * pulled from the first registered listener, bottom row first.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.codec.CodecException;
import com.ixleza.imaging.codec.ImageScanlineWriteListener;
import com.ixleza.imaging.colormanagement.ColorProfile;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an uncompressed BMP, taking the rows from its listeners.
 */
public class BmpWriter {
	private final BmpHeader header;
	private final PixelFormat pixelFormat;
	private final int height;
	private final int width;
	private final int compressionCode;
	private final List<ImageScanlineWriteListener> listeners = new ArrayList<ImageScanlineWriteListener>();

	public BmpWriter(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat, Dpi resolution, int height, int width, double gamma) {
		this(header, profile, pixelFormat, resolution, height, width, gamma, 0);
	}

	public BmpWriter(BmpHeader header, ColorProfile profile, PixelFormat pixelFormat, Dpi resolution, int height, int width, double gamma, int compressionCode) {
		this.header = header;
		this.pixelFormat = pixelFormat;
		this.height = height;
		this.width = width;
		this.compressionCode = compressionCode;
	}

	public void addReadScanlineListener(ImageScanlineWriteListener listener) {
		listeners.add(listener);
	}

	public void encodeImage(ImageOutputStream stream) throws IOException {
		// Compressed output, or no listener to supply rows, fails before any byte is written.
		if (compressionCode != 0 || listeners.isEmpty())
			throw new CodecException("");
		int bitDepth = PixelFormatUtilities.bitsPerPixel(pixelFormat);
		int rowSize = PixelFormatUtilities.rowStride(bitDepth, width);
		byte[] palette = header.getPaletteData();
		ByteOrder order = stream.getByteOrder();
		stream.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		try {
			stream.write('B');
			stream.write('M');
			// File size is header and palette plus all rows, e.g. 54 + 300 * 2 = 654.
			stream.writeInt(header.getDataOffset() + rowSize * height);
			stream.writeInt(0);
			stream.writeInt(header.getDataOffset());
			stream.writeInt(BmpHeader.INFO_HEADER_SIZE);
			stream.writeInt(width);
			// A positive height marks the rows as bottom-up, which the loop below produces.
			stream.writeInt(height);
			stream.writeShort(1);
			stream.writeShort(bitDepth);
			stream.writeInt(0);
			stream.writeInt(rowSize * height);
			stream.writeInt(header.getXResolution());
			stream.writeInt(header.getYResolution());
			// The palette has 4 bytes per entry, so this is its number of colours.
			stream.writeInt(palette.length / 4);
			stream.writeInt(0);
			stream.write(palette);
			ImageScanlineWriteListener listener = listeners.get(0);
			byte[] out = new byte[rowSize];
			// The last image row is written first, matching a bottom-up BMP.
			for (int y = height - 1; y >= 0; y--) {
				byte[] row = listener.readScanline(y);
				// The copy stops at rowSize, so a longer source row cannot overrun the padded
				// output row.
				System.arraycopy(row, 0, out, 0, Math.min(row.length, rowSize));
				stream.write(out);
			}
		} finally {
			stream.setByteOrder(order);
		}
	}
}
