package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/**
 * A class containing information about an image in a stream. 
 * 
 *
 */
public class ImageInfo {
	private Dimension size;
	private int colorDepth;
	private PixelFormat pixelFormat;
	private Dpi resolution;
	private int frameCount;

	/** Construct with required info
	 * 
	 * @param size physical dimension in pixels
	 * @param colorDepth bits per pixel
	 * @param resolution DPI
	 * @param pixelFormat native pixel format of the image
	 */
	public ImageInfo(Dimension size, 
					int colorDepth, 
					Dpi resolution,
					PixelFormat pixelFormat) {
		this(size, colorDepth, resolution, pixelFormat, 1);
	}
	
	/** Construct with additional information, frame count
	 * 
	 * @param size physical dimension in pixels
	 * @param colorDepth bits per pixel
	 * @param resolution DPI
	 * @param pixelFormat native pixel format of the image
	 * @param frameCount number of frames in the file
	 */
	public ImageInfo(Dimension size, 
			int colorDepth, 
			Dpi resolution,
			PixelFormat pixelFormat,
			int frameCount) {
		ImagingProduct.checkLicense();
		this.size = size;
		this.colorDepth = colorDepth;
		this.resolution = resolution;
		this.pixelFormat = pixelFormat;
		this.frameCount = frameCount;
	}
	/**
	 * Get the physical size of the image in pixels
	 */
	public final Dimension getSize() {
		return this.size;
	}
	/**
	 * Get the DPI
	 */
	public final Dpi getResolution() {
		return this.resolution;
	}
	
	/**
	 * Get the native PixelFormat of the image
	 */
	public final PixelFormat getPixelFormat() { 
		return this.pixelFormat; 
	}
	/**
	 * Get the frame count in the file, for multi-frame formats
	 */
	public final int getFrameCount() { 
		return this.frameCount; 
	}
	/**
	 * Get the color depth (bits per pixel) in the image
	 */
	public final int getColorDepth() {
		return this.colorDepth;
	}
	/**
	 * Get a string representation of this object
	 */
	@Override
	public String toString() {
		return 
			strings[1] + pixelFormat.toString() + strings[3] + size.toString() +
			strings[2] + resolution.toString() + strings[0] + frameCount + strings[4];
	}
	private static final String[] strings;

	// Decodes the XOR-scrambled message strings, one character per pass.
	static {
		String[] decoded = new String[5];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int nextState = -1;
		outer: while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			char[] buffer = chars;
			int pass;
			if (length == 1) {
				pass = 0;
			} else {
				pass = 1;
			}
			while (true) {
				if (pass == 0) {
					char[] work = buffer;
					int slot = pos;
					while (true) {
						char ch = work[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 46;
								break;
							case 1:
								key = 102;
								break;
							case 2:
								key = 39;
								break;
							case 3:
								key = 83;
								break;
							default:
								key = 122;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						work = buffer;
						slot = end;
					}
					pass = 1;
					continue;
				}
				if (end <= pos) {
					String value = new String(buffer).intern();
					switch (state) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							nextState = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							nextState = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							nextState = 3;
							continue outer;
						case 3:
							target[index] = value;
							strings = decoded;
							break outer;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							nextState = 0;
							continue outer;
					}
				}
				pass = 0;
			}
		}
	}
}
