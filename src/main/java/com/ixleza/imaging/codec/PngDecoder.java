/*
 * Decodes PNG streams. Chunks collects the header, palette, transparency, density and, when asked,
 * the compressed data. read inflates that data one row at a time, undoes each row's filter against
 * the previous row of the same pass, and merges interlaced passes into full rows. Only after every
 * row is rebuilt are the rows passed in order to PngScanlineConverter, with progress reported
 * after each. The static converters reshape PNG rows into this library's byte layouts.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.imaging.codec.png.PngColorType;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.stream.ImageInputStream;

/**
 * Decoder for the PNG file format.
 */
public class PngDecoder extends ImageDecoder {
	private static final long SIGNATURE = 0x89504E470D0A1A0AL;
	// colour type code -> colour type and samples per pixel
	private static final PngColorType[] TYPES = {PngColorType.GRAY, null, PngColorType.RGB, PngColorType.PALETTE,
			PngColorType.GRAY_ALPHA, null, PngColorType.RGB_ALPHA};
	/**
	 * Sample counts per colour code, indexed the same way as TYPES; RGB (code 2) has 3.
	 */
	private static final int[] CHANNELS = {1, 0, 3, 1, 2, 0, 4};
	// x0, dx, y0, dy of the passes
	private static final int[][] NOT_INTERLACED = {{0, 1, 0, 1}};
	/**
	 * The second pass, {4,8,0,8}, takes every eighth column from 4 on and every eighth row from 0
	 * on.
	 */
	private static final int[][] ADAM7 = {{0, 8, 0, 8}, {4, 8, 0, 8}, {0, 4, 4, 8}, {2, 4, 0, 4}, {0, 2, 2, 4},
			{1, 2, 0, 2}, {0, 1, 1, 2}};

	/**
	 * Create the PNG decoder.
	 */
	public PngDecoder() {
		super();
		ImagingProduct.checkLicense();
	}

	/**
	 * Test to see if the decoder supports the stream specified.  The stream position is restored afterwards.
	 */
	@Override
	public boolean isValidFormat(ImageInputStream stream) throws IOException {
		long streamPosition = stream.getStreamPosition();
		try {
			return stream.readLong() == SIGNATURE;
		} catch (EOFException e) {
			return false;
		} finally {
			stream.seek(streamPosition);
		}
	}

	/**
	 * Get information about the image in the stream.
	 */
	@Override
	public ImageInfo getImageInfo(ImageInputStream stream) throws IOException {
		// Without data, parsing stops at the first IDAT header.
		Chunks png = new Chunks(stream, false);
		return new ImageInfo(new Dimension(png.width, png.height), png.bitDepth * CHANNELS[png.colorCode],
				png.dpi(), png.pixelFormat());
	}

	/**
	 * Read the pixels of the image in the stream, reporting progress to the given handler as the rows are done.
	 */
	@Override
	public AtalaImage read(ImageInputStream stream, ProgressEventHandler pev) throws IOException {
		Chunks png = new Chunks(stream, true);
		int width = png.width, height = png.height, bits = png.bitDepth * CHANNELS[png.colorCode];
		// Filters work on whole bytes, so sub-byte depths use 1; 8-bit RGB uses 3.
		int bytesPerPixel = Math.max(1, bits / 8);
		AtalaImage image = new AtalaImage(width, height, png.pixelFormat());
		image.setResolution(png.dpi());
		// Palette entries beyond the image palette's size are dropped; entries that tRNS does not
		// cover stay opaque.
		if (png.colorType == PngColorType.PALETTE && png.plte != null) {
			for (int i = 0; i < png.plte.length / 3 && i < image.getPalette().getColors(); i++) {
				int alpha = png.trns != null && i < png.trns.length ? png.trns[i] : 255;
				image.getPalette().setEntry(i, new Color(alpha, png.plte[3 * i], png.plte[3 * i + 1], png.plte[3 * i + 2]));
			}
		}

		Inflater inflater = new Inflater();
		// All the data is given at once, so needing more input later means it ended early.
		inflater.setInput(png.idat.toByteArray());
		PixelAccessor accessor = image.getPixelMemory().acquirePixelAccessor();
		try {
			byte[][] rows = new byte[height][];
			for (int[] pass : png.interlace == 0 ? NOT_INTERLACED : ADAM7) {
				// Columns from x0 in steps of dx, rounded up: width 5 with pass {4,8} gives
				// (5-4+7)/8 = 1, while width 3 gives 0 and the pass is skipped.
				int passWidth = (width - pass[0] + pass[1] - 1) / pass[1];
				int passHeight = (height - pass[2] + pass[3] - 1) / pass[3];
				if (passWidth <= 0 || passHeight <= 0)
					continue;
				// Each pass's first row is unfiltered against zeros, so previous starts empty for
				// every pass.
				byte[] previous = new byte[(passWidth * bits + 7) / 8];
				for (int j = 0; j < passHeight; j++) {
					byte[] row = readRow(inflater, previous, bytesPerPixel);
					int y = pass[2] + j * pass[3];
					// Full-width passes store their rows directly: the non-interlaced pass, and
					// Adam7's last pass, which is the only one on odd rows.
					if (pass[1] == 1) {
						rows[y] = row;
					} else {
						if (rows[y] == null)
							rows[y] = new byte[(width * bits + 7) / 8];
						for (int i = 0; i < passWidth; i++)
							copyPixel(row, i, rows[y], pass[0] + i * pass[1], bits);
					}
					previous = row;
				}
			}
			ScanlineListener converter = new PngScanlineConverter(this, accessor, png.bitDepth, bytesPerPixel, png.colorType);
			for (int y = 0; y < height; y++) {
				converter.scanlineEventOccurred(new ScanlineEvent(y, rows[y]));
				if (pev != null)
					pev.progress(this, y + 1, height);
			}
		} finally {
			// Both are released even when a row fails.
			accessor.dispose();
			inflater.end();
		}
		return image;
	}

	// Inflates one row (filter byte and data) and undoes its filter.
	private static byte[] readRow(Inflater inflater, byte[] previous, int bpp) throws IOException {
		byte[] data = new byte[previous.length + 1];
		try {
			for (int n = 0; n < data.length;) {
				int count = inflater.inflate(data, n, data.length - n);
				// No output and none obtainable means the data stopped short of this row;
				// otherwise the loop retries.
				if (count == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary()))
					throw new CodecException("PNG image data ends early");
				n += count;
			}
		} catch (DataFormatException e) {
			throw new CodecException(e.getMessage());
		}
		byte[] row = Arrays.copyOfRange(data, 1, data.length);
		for (int i = 0; i < row.length; i++) {
			// a is the byte one pixel to the left, b the byte above, c the byte above-left, each 0
			// outside the row; byte addition wraps mod 256.
			int a = i >= bpp ? row[i - bpp] & 255 : 0, b = previous[i] & 255, c = i >= bpp ? previous[i - bpp] & 255 : 0;
			switch (data[0]) {
			case 0:
				break;
			case 1:
				row[i] += a;
				break;
			case 2:
				row[i] += b;
				break;
			case 3:
				row[i] += (a + b) >> 1;
				break;
			case 4:
				// Adds whichever of a, b, c is nearest a+b-c, with ties going to a, then b; a=10,
				// b=20, c=15 gives pc=0, so c is added.
				int pa = Math.abs(b - c), pb = Math.abs(a - c), pc = Math.abs(a + b - 2 * c);
				row[i] += pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
				break;
			default:
				throw new CodecException("Bad PNG row filter " + data[0]);
			}
		}
		return row;
	}

	/**
	 * Samples are packed most significant first; with bits 2 and i 5 this reads byte 1, shift 4,
	 * mask 3.
	 */
	private static int sample(byte[] row, int i, int bits) {
		return (row[i * bits >> 3] >> (8 - bits - (i * bits & 7))) & ((1 << bits) - 1);
	}

	/**
	 * Sub-byte pixels are shifted into place: 1 bit at x 9 goes to byte 1, shift 6.
	 */
	private static void copyPixel(byte[] src, int i, byte[] dest, int x, int bits) {
		if (bits >= 8)
			System.arraycopy(src, i * bits / 8, dest, x * bits / 8, bits / 8);
		else
			dest[x * bits >> 3] |= sample(src, i, bits) << (8 - bits - (x * bits & 7));
	}

	// Copies a row, turning each pixel's bytes from PNG order (R,G,B[,A]) to the image's (B,G,R[,A]).
	static void copyScanline(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		// Copied whole, then bytes 0 and 2 of each pixel are swapped; a partial trailing pixel is
		// left alone.
		System.arraycopy(pngRow, 0, destScanline, 0, pngRow.length);
		if (bytesPerPixel >= 3) {
			for (int i = 0; i + 2 < pngRow.length; i += bytesPerPixel) {
				destScanline[i] = pngRow[i + 2];
				destScanline[i + 2] = pngRow[i];
			}
		}
	}

	/**
	 * Multiplying 2-bit gray by 85 gives 0, 85, 170, 255; the minimum drops padding samples that
	 * do not fit.
	 */
	static void convert2BitGray(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		for (int i = 0; i < Math.min(pngRow.length * 4, destScanline.length); i++)
			destScanline[i] = (byte) (sample(pngRow, i, 2) * 85);
	}

	/**
	 * Packs two 2-bit indices per byte as nibbles, the even one high; the even write replaces the
	 * byte, so 0xE4 gives 0x32, 0x10.
	 */
	static void convert2BitIndexed(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		for (int i = 0; i < pngRow.length * 4; i++)
			destScanline[i >> 1] = (byte) ((i & 1) == 0 ? sample(pngRow, i, 2) << 4 : destScanline[i >> 1] | sample(pngRow, i, 2));
	}

	/**
	 * Multiplying by 17 stretches 0..15 to 0..255.
	 */
	static void convert4BitGray(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		for (int i = 0; i < Math.min(pngRow.length * 2, destScanline.length); i++)
			destScanline[i] = (byte) (sample(pngRow, i, 4) * 17);
	}

	static void convert8BitGrayAlpha(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		// Two bytes per pixel, so nothing is swapped.
		copyScanline(pngRow, destScanline, bytesPerPixel);
	}

	static void convert8BitRgbAlpha(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		copyScanline(pngRow, destScanline, bytesPerPixel);
	}

	static void convert16BitGray(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		swap16(pngRow, destScanline, bytesPerPixel);
	}

	static void convert16BitRgb(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		swap16(pngRow, destScanline, bytesPerPixel);
	}

	// Keeps the high byte of gray and alpha: the image has 8 bits per channel.
	static void convert16BitGrayAlpha(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		// Ghi Glo Ahi Alo becomes Ghi Ahi.
		for (int i = 0; i < pngRow.length / 2; i++)
			destScanline[i] = pngRow[2 * i];
	}

	static void convert16BitRgbAlpha(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		swap16(pngRow, destScanline, bytesPerPixel);
	}

	// Big-endian 16-bit samples to little-endian, R and B swapped for colour.
	private static void swap16(byte[] pngRow, byte[] destScanline, int bytesPerPixel) {
		for (int p = 0; p < pngRow.length; p += bytesPerPixel) {
			for (int c = 0; c < bytesPerPixel / 2; c++) {
				// For 6- or 8-byte pixels the first three samples are reversed: R,G,B becomes
				// B,G,R, each with its low byte first, and alpha keeps slot 3.
				int d = bytesPerPixel >= 6 && c < 3 ? 2 - c : c;
				destScanline[p + 2 * d] = pngRow[p + 2 * c + 1];
				destScanline[p + 2 * d + 1] = pngRow[p + 2 * c];
			}
		}
	}

	// The chunks of a PNG stream that the decoder uses; the image data only when asked for.
	private static final class Chunks {
		int width, height, bitDepth, colorCode, interlace;
		PngColorType colorType;
		byte[] plte, trns;
		double dpiX, dpiY;
		final ByteArrayOutputStream idat = new ByteArrayOutputStream();

		/**
		 * Reads chunks (length, type, body, CRC) until IEND, or until the first IDAT when data is
		 * not wanted; other chunk types are read and ignored.
		 */
		Chunks(ImageInputStream stream, boolean readData) throws IOException {
			if (stream.readLong() != SIGNATURE)
				throw new CodecException("Not a PNG stream");
			byte[] type = new byte[4];
			while (true) {
				int length = stream.readInt();
				stream.readFully(type);
				String name = new String(type, StandardCharsets.US_ASCII);
				if (name.equals("IEND") || (name.equals("IDAT") && !readData))
					break;
				byte[] data = new byte[length];
				stream.readFully(data);
				stream.skipBytes(4);
				ByteBuffer buffer = ByteBuffer.wrap(data);
				switch (name) {
				case "IHDR":
					width = buffer.getInt();
					height = buffer.getInt();
					// These are IHDR bytes 8, 9 and 12; bytes 10 and 11 are not read.
					bitDepth = data[8];
					colorCode = data[9];
					interlace = data[12];
					if (colorCode < 0 || colorCode >= TYPES.length || TYPES[colorCode] == null)
						throw new CodecException("Bad PNG colour type " + colorCode);
					colorType = TYPES[colorCode];
					break;
				case "PLTE":
					plte = data;
					break;
				case "tRNS":
					trns = data;
					break;
				case "pHYs":
					// Unit 1 is per metre; multiplying by 0.0254 gives per inch, so 3780 becomes
					// 96.012.
					if (data[8] == 1) {
						dpiX = buffer.getInt() * 0.0254;
						dpiY = buffer.getInt() * 0.0254;
					}
					break;
				case "IDAT":
					// Image data can span several IDAT chunks, so their bodies are concatenated.
					idat.write(data);
					break;
				}
			}
			if (colorType == null)
				throw new CodecException("PNG header missing");
		}

		Dpi dpi() {
			// Falls back to 96 dpi when pHYs was absent, not in metres, or zero.
			return dpiX > 0 && dpiY > 0 ? new Dpi(dpiX, dpiY, ResolutionUnit.DOTS_PER_INCH)
					: new Dpi(96, 96, ResolutionUnit.DOTS_PER_INCH);
		}

		PixelFormat pixelFormat() {
			switch (colorType) {
			case PALETTE:
				// 2-bit palettes widen to 4-bit, as convert2BitIndexed does.
				return bitDepth == 8 ? PixelFormat.PIXEL_8BPP_INDEXED
						: bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED : PixelFormat.PIXEL_4BPP_INDEXED;
			case GRAY:
				// 2-bit and 4-bit gray widen to 8-bit, as their converters do.
				return bitDepth == 1 ? PixelFormat.PIXEL_1BPP_INDEXED
						: bitDepth == 16 ? PixelFormat.PIXEL_16BPP_GRAYSCALE : PixelFormat.PIXEL_8BPP_GRAYSCALE;
			case GRAY_ALPHA:
				return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
			case RGB:
				return bitDepth == 16 ? PixelFormat.PIXEL_48BPP_BGR : PixelFormat.PIXEL_24BPP_BGR;
			default:
				// Only RGB_ALPHA reaches here, since it is the remaining type in TYPES.
				return bitDepth == 16 ? PixelFormat.PIXEL_64BPP_BGRA : PixelFormat.PIXEL_32BPP_BGRA;
			}
		}
	}
}
