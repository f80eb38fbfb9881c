/*
 * Reads Windows BMP streams: it checks for the two-byte 'BM' signature, reports size, bit depth,
 * resolution and pixel format from the header alone, and decodes full images. Both getImageInfo
 * and read wrap the stream in a BmpReader and reject an invalid header. read then allocates an
 * AtalaImage and attaches a listener that writes each decoded scanline through a pixel accessor.
 * For indexed formats it then copies the file's color table into the image palette. Error messages
 * come from a static string table filled when the class loads.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.bmp.BmpHeader;
import com.ixleza.imaging.codec.bmp.BmpReader;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Decoder for the Windows BMP file format.
 */
public class BmpDecoder extends ImageDecoder {
	private static final String[] strings;

	// Decodes the XOR-scrambled message strings, one character per pass.
	static {
		String[] decoded = new String[3];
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
								key = 20;
								break;
							case 1:
								key = 2;
								break;
							case 2:
								key = 33;
								break;
							case 3:
								key = 81;
								break;
							default:
								key = 43;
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
					// Each finished string goes into the next slot in order: the first pass (state
					// -1) fills slot 0, state 0 fills slot 1, and state 1 fills slot 2, publishes
					// the array to strings and leaves the loop.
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
	 * Create the BMP decoder. 
	 */
	public BmpDecoder() {
		super();
		// Every construction runs the product license check before the decoder can be used.
		ImagingProduct.checkLicense();
	}

	/**
	 * Test to see if the decoder supports the stream specified.  The stream position is restored afterwards.
	 * 
	 */
	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		if (stream == null)
			throw new IllegalArgumentException(strings[2]);

		// The position is saved so that, after two bytes are read, the seek puts the stream back
		// for the decoder that actually reads it.
		long streamPosition = stream.getStreamPosition();
		
		byte[] magic = new byte[2];
		try
		{
			stream.read(magic);
			stream.seek(streamPosition);
			return (magic[0] == 'B' && magic[1] == 'M');
		}
		catch(IOException e)
		{
			throw e;
		}
	}

	/**
	 * Get information about the next available image in the stream.
	 */
	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {

		if (stream == null)
			throw new IllegalArgumentException(strings[1]);

		BmpReader reader = new BmpReader(stream);
		if (!reader.getHeader().isValid())
			throw new CodecException(strings[0]);
			
		int width = reader.getHeader().getWidth();
		// BMP headers store a negative height for top-down row order, so only the magnitude is
		// used as the pixel height.
		int height = Math.abs(reader.getHeader().getHeight());
		
		PixelFormat format = reader.getHeader().convertToPixelFormat();
		// Pixels per meter become DPI as value * 2.54 / 100, so 3780 gives about 96.01; unlike
		// read, a zero header value stays 0 here rather than falling back to 96.
		return new ImageInfo(new Dimension(width, height),
				reader.getHeader().getBitDepth(),
				new Dpi((reader.getHeader().getXResolution() * 2.54) / 100.0,
				(reader.getHeader().getYResolution() * 2.54) / 100.0,
				ResolutionUnit.DOTS_PER_INCH),
				format);
	}
	
	/**
	 * Read pixels for the next image in the stream, reporting progress to the given handler
	 * as the scanlines are read. 
	 */
	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler pev)
			throws IOException {

		BmpReader reader = new BmpReader(stream);
		if (!reader.getHeader().isValid())
			throw new CodecException(strings[0]);

		int width = reader.getHeader().getWidth();
		int height = Math.abs(reader.getHeader().getHeight());
		// Zero or negative dimensions are rejected before any pixel memory is allocated.
		if (width <= 0 || height <= 0)
			throw new CodecException(strings[0]);

		AtalaImage image = new AtalaImage(width,
				height,
				reader.getHeader().convertToPixelFormat());
		
		// Set resolution
		image.setResolution(this.toDpi(reader.getHeader()));
		
		ScanlineConverter scanlineConverter  = createScanlineConverter(reader);
		PixelAccessor accessor = null;
		try
		{
			// The accessor is released in the finally block even when decodeImage throws, and
			// before the palette is applied.
			accessor = image.getPixelMemory().acquirePixelAccessor();
			reader.addScanlineReadListener(new ImageScanlineReadListener(image, accessor, scanlineConverter, pev));
			reader.decodeImage();
		}
		finally
		{
			if (accessor != null)
				accessor.dispose();
		}

		// If we have a palette we need to apply it
		if (PixelFormatUtilities.isColorMapped(image.getPixelFormat()))
			applyPalette(image, reader.getHeader().getPaletteData());
		
		return image;
	}
	
	private final Dpi toDpi(BmpHeader header) {
		// Both axes must be nonzero; if either is 0, the image gets the 96 x 96 DPI default.
		if ((header.getXResolution() != 0) && (header.getYResolution() != 0))
		{
			return new Dpi(pixelsPerMeterToDpi(header.getXResolution()), 
						   pixelsPerMeterToDpi(header.getYResolution()), 
					       ResolutionUnit.DOTS_PER_INCH);
		}
		else
		{
			// Set resolution to default
			return new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
		}		
	}

	private final double pixelsPerMeterToDpi(int pixelsPerMeter) {
		// For example, 2835 pixels per meter gives 2835 * 2.54 / 100 = 72.009 DPI.
		return (pixelsPerMeter * 2.54) / 100.0;
	}

	private final void applyPalette(AtalaImage image, byte[] paletteData) {
		// Each BMP color entry is 4 bytes in B, G, R, A order; the count is capped by both the
		// data and the palette size, so 10 bytes yield 2 entries and the last 2 bytes are ignored.
		int c = Math.min(paletteData.length / 4, image.getPalette().getColors());
		for (int i = 0; i < c; i++) {
			
			byte b = paletteData[4 * i + 0];
			byte g = paletteData[4 * i + 1];
			byte r = paletteData[4 * i + 2];
			byte a = paletteData[4 * i + 3];
			image.getPalette().setEntry(i, new Color(a, r, g, b));
		}
	}

	private final ScanlineConverter createScanlineConverter(BmpReader reader) {
		// Only 16-bit images get the dedicated converter; every other depth uses the default one.
		if (reader.getHeader().getBitDepth() == 16)
			return new SixteenBitScanlineConverter(null);
		else
			return new DefaultScanlineConverter(null);
	}
}
