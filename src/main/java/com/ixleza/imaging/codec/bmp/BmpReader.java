/*
 * Reads raw pixel rows from the stream after BmpHeader has placed it at the pixel data. It then
 * passes each row with its image row number to every listener, in the order registered.
 */
package com.ixleza.imaging.codec.bmp;

import com.ixleza.imaging.codec.ImageScanlineReadListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the rows of an uncompressed BMP and hands them to its listeners, top row first.
 */
public class BmpReader {
	private final ImageInputStream stream;
	private final BmpHeader header;
	private final List<ImageScanlineReadListener> listeners = new ArrayList<ImageScanlineReadListener>();

	public BmpReader(ImageInputStream stream) throws IOException {
		this.stream = stream;
		this.header = new BmpHeader(stream);
	}

	public BmpHeader getHeader() {
		return header;
	}

	public void addScanlineReadListener(ImageScanlineReadListener listener) {
		listeners.add(listener);
	}

	public void decodeImage() throws IOException {
		int height = Math.abs(header.getHeight());
		boolean bottomUp = header.getHeight() > 0;
		// One buffer is reused for every row, so a listener that keeps a row must copy it.
		byte[] row = new byte[header.getRowSize()];
		for (int i = 0; i < height; i++) {
			stream.readFully(row);
			// A positive height means rows are stored bottom-up: for height 3 the rows read go to
			// y 2, 1, 0.
			int y = bottomUp ? height - 1 - i : i;
			for (ImageScanlineReadListener listener : listeners)
				listener.scanlineRead(y, row);
		}
	}
}
