package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpWriter;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Encoder for the Windows BMP file format.
 */
public class BmpEncoder extends ImageEncoder {
	private BmpCompression compression = BmpCompression.NONE;
	private static final String[] strings;

	// Decodes the XOR-scrambled message strings, one character per pass.
	static {
		String[] decoded = new String[2];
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
								key = 102;
								break;
							case 1:
								key = 26;
								break;
							case 2:
								key = 101;
								break;
							case 3:
								key = 52;
								break;
							default:
								key = 7;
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
	
	/**
	 * Construct the BMP encoder.
	 */
	public BmpEncoder() {
		super();
		ImagingProduct.checkLicense();
	}

	/**
	 * Construct the BMP encoder for BmpCompression.
	 */
	public BmpEncoder(BmpCompression compression) {
		super();
		ImagingProduct.checkLicense();
		this.compression = compression;
	}
	
	/**
	 * Get the compression
	 */	
	public final BmpCompression getCompression() {
		return compression;
	}

	/**
	 * Set the compression
	 */	
	public final void setCompression(BmpCompression compression) {
		this.compression = compression;
	}
	/**
	 * Return the set of supported PixelFormats that this encoder will directly save.
	 * 
	 * @return pixel formats where the encoder will directly save the image.
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return pixelFormats;
	}
	
	static PixelFormat[] pixelFormats = { 
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_24BPP_BGR,
		PixelFormat.PIXEL_32BPP_BGR
	};

	/**
	 * Save the source image to the specified output stream, returning the number of bytes written.
	 * proghandler will be used to indicate current save progress. The bitmap is processed one
	 * scan line at a time, writing it out to the stream.
	 * 
	 * 16 bit gray with alpha is converted to 8 bit gray and CMYK to 24 bit BGR before saving.
	 *
	 */
	@Override
	public int save(ImageOutputStream stream, AtalaImage image, ProgressEventHandler proghandler) throws IOException {
		
		if (stream == null)
			throw new IllegalArgumentException(strings[1]);
		
		AtalaImage sourceImage = image;
		
		if (image.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA)
			// Convert to 8 bit gray
			image = image.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
		else if (image.getPixelFormat() == PixelFormat.PIXEL_32BPP_CMYK)
			// Convert to 24 bit color
			image = image.getChangedPixelFormat(PixelFormat.PIXEL_24BPP_BGR);
			
		if (!isPixelFormatSupported(image.getPixelFormat()))
			throw new IncompatiblePixelFormatException(strings[0]);

		try {
			// save off position before writing, in case we wrote some stuff already
			long startingStreamPos = stream.getStreamPosition();

			// Create our header
			BmpHeader header = new BmpHeader(image);

			BmpWriter bmpWriter;
			// compression code 0: uncompressed
			if (header.getCompressionCode() == 0) {
				bmpWriter = new BmpWriter(header, image.getColorProfile(), image.getPixelFormat(), image
					.getResolution(), image.getHeight(), image.getWidth(), header.getGamma());
			}
			else
			{
				bmpWriter = new BmpWriter(header, image.getColorProfile(), image.getPixelFormat(), image
				.getResolution(), image.getHeight(), image.getWidth(), header.getGamma(), header
				.getCompressionCode());
			}
			PixelAccessor accessor = null;
			try{
				accessor = image.getPixelMemory().acquirePixelAccessor();
				bmpWriter.addReadScanlineListener(new ImageScanlineWriteListener(image, accessor, proghandler));
                bmpWriter.encodeImage(stream);
			} finally {
				if (accessor != null)
					accessor.dispose();
			}
			
			// return difference between current location and start
			return (int) (stream.getStreamPosition() - startingStreamPos);
		} finally {
			// If we changed pixelformat, dispose it
			if (sourceImage != image)
				image.dispose();
		}
	}

	private static void copyBytes(byte[] source, byte[] destination) {
        System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
	}

	static void copyBytesForPackage(byte[] source, byte[] destination) {
		copyBytes(source, destination);
	}
}
