/*
 * Turns an image's pixel rows into a pull stream of single bytes, rearranging or dropping bytes
 * within each row through a precomputed column map. The constructor derives the padded row length
 * and builds the map from the requested layout and the pixel format. onBegin acquires a pixel
 * accessor and rewinds. onPull loads and remaps one scanline at a time into rowBuffer, optionally
 * inverting each byte, and returns one byte per call until the rows run out. onEnd releases the
 * accessor.
 */
package com.ixleza.joltimage.pdfdoc.bridge;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.imaging.memory.PixelMemory;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.PullFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Streams the rows of an image byte by byte, picking the bytes of each row through a column map.
class ScanlineReorderStream extends PullFilter
{
    // Single zero offset: every byte stays where it is.
    private static int[] zeroOffset;

    // Swaps the first and third byte of each three-byte pixel.
    private static int[] rgbSwapOffsets;

    private static int[] emptyOffsets;

    /**
     * Swaps B and R within each four-byte pixel and drops the fourth byte, so each output pixel
     * has three bytes.
     */
    private static int[] bgraOffsets;

    // Puts the alpha first: A, R, G, B from the B, G, R, A bytes of each pixel.
    private static int[] argbOffsets;

    // Swaps the two bytes of each 16-bit sample.
    private static int[] grayscaleOffsets;

    /**
     * CMYK shares the identity table, so CMYK bytes pass through unchanged.
     */
    private static int[] cmykOffsets;

	static {
	    zeroOffset = new int[] { 0 };
    // Output byte i reads source byte i + offset, so pixel bytes 0, 1 and 2 come from 2, 1 and 0.
    rgbSwapOffsets = new int[] { 2, 0, -2 };
    emptyOffsets = new int[] {};
	bgraOffsets = new int[]{ 2, 0, -2, ScanlineReorderStream.SKIP_MARK };
    // For a pixel starting at 0, bytes 0 to 3 read sources 3, 2, 1 and 0, which reverses the four
    // bytes.
    argbOffsets = new int[]{ 3, 1, -1, -3 };
	cmykOffsets = zeroOffset;
    grayscaleOffsets = new int[] {1, -1};
	}
    /**
     * The accessor is null outside a begin/end span; onBegin and onReset acquire it on demand.
     */
    PixelAccessor accessor;
    /**
     * Starts at -1 after a reset so the first load moves to row 0.
     */
    int row;
    int pos;
    boolean invert;
    private int width;
    private int rowStride;
    PixelMemory pixels;
    // An offset with this value drops the column from the map.
    private final static int SKIP_MARK = -32767;
    /**
     * Holds the scanline index for each output byte of a row; it can be shorter than the row when
     * columns are skipped.
     */
    int[] columnMap;
    byte[] rowBuffer;

  public ScanlineReorderStream(final AtalaImage  image, final boolean  invertPixels, final ScanlineLayout scanlineLayout) {
    super();
    pixels = image.getPixelMemory();
    width = image.getWidth();
    rowStride = PixelFormatUtilities.paddedRowWidth(PixelFormatUtilities.bitsPerPixel(image.getPixelFormat()), width, 1);
    columnMap = buildOffsetMap(scanlineLayout, rowStride, image.getPixelFormat());
    // The buffer matches the map length, so each row emits one byte per map entry; with
    // bgraOffsets that is three of every four bytes.
    rowBuffer = new byte[columnMap.length];
    invert = invertPixels;
  }

  // Builds the source index of every output byte of a row from the layout's repeating offset table.
  private static int[] buildOffsetMap(final ScanlineLayout sourceLayout, final int lineWidth, final PixelFormat pixelFormat) {
    int[] allOffsets = null;
    try{
        switch (sourceLayout){
            case RGB:
                // RGB output converts 24-bit BGR by swapping, reduces 32-bit BGR or BGRA to three
                // bytes, and passes grayscale through; other formats are rejected.
                switch (pixelFormat){
                        case PIXEL_24BPP_BGR:
                        allOffsets = rgbSwapOffsets;
                        break;
                        case PIXEL_32BPP_BGR:
                        case PIXEL_32BPP_BGRA:
                        allOffsets = bgraOffsets;
                        break;
                        case PIXEL_8BPP_GRAYSCALE:
                        case PIXEL_16BPP_GRAYSCALE:
                        allOffsets = zeroOffset;
                        break;
                        default:
                            throw new IllegalArgumentException(messages[2]);
                }
                break;
            // AS_IS accepts any pixel format and copies every byte of the row.
            case AS_IS:
                allOffsets = zeroOffset;
                break;
            case SWAP_16:
                if (pixelFormat != PixelFormat.PIXEL_16BPP_GRAYSCALE){
                    throw new IllegalArgumentException(messages[4]);
                }
                allOffsets = grayscaleOffsets;
                break;
            case BGRA:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA){
                    throw new IllegalArgumentException(messages[1]);
                }
                allOffsets = bgraOffsets;
                break;
            case ARGB:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_BGRA){
                    throw new IllegalArgumentException(messages[6]);
                }
                allOffsets = argbOffsets;
                break;
            case CMYK:
                if (pixelFormat != PixelFormat.PIXEL_32BPP_CMYK){
                    throw new IllegalArgumentException(messages[5]);
                }
                allOffsets = cmykOffsets;
                break;
            default:
                throw new IllegalArgumentException(messages[3]);

    }
    } catch (IllegalArgumentException ex){
        throw ex;
    }
    final List<Integer> offsets = new ArrayList<Integer>();
    {
        // The index into the table wraps with i % layoutWidth, so the table restarts for every
        // pixel.
        int layoutWidth = allOffsets.length;
        for (int i = 0; i < lineWidth; i++){
            final int off = allOffsets[i % layoutWidth];
            try{
            if(off == SKIP_MARK)
                continue;
            } catch (IllegalArgumentException ex){
                throw ex;
            }
            offsets.add(i + off);
        }
    }
    final int[] result = new int[offsets.size()];
    try{
    for (int i = 0; i < result.length; i ++){
            result[i] = offsets.get(i);
    }
    return result;
    } catch (IllegalArgumentException ex){
        throw ex;
    }
  }
  /**
   * Indices 0 to 6 are read by onWrap and by the layout and format checks in buildOffsetMap.
   */
  private static final String[] messages = new String[] {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
    };

  // Messages are stored XOR-masked with a five-step key.
  private static String decode(String masked) {
    // Same scheme as a cycling five-key XOR with a different key table; for example, index 6 gives
    // 6 % 5 = 1, so key 56.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
            case 0:
                key = 124;
                break;
            case 1:
                key = 56;
                break;
            case 2:
                key = 84;
                break;
            case 3:
                key = 52;
                break;
            default:
                key = 58;
                break;
        }
        chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  protected  void onWrap()
  {
	// Any call ends in a PdfException, so this stream never supports wrapping.
	throw new PdfException(messages[0]);
  }
  @Override
  protected void onBegin(){
    try{
        // Acquires only when none is held, so a repeated begin keeps the current accessor; the
        // onReset call then finds it set and does not call back.
        if (accessor == null)
        {
            accessor = pixels.acquirePixelAccessor();
            onReset();
        }
    } catch (IllegalArgumentException ex){
        throw ex;
    }
  }

  @Override
  protected void onEnd(){
        accessor.release();
        // Clearing the field lets the next onBegin or onReset acquire a fresh accessor.
        accessor = null;
  }

  @Override
  protected boolean onReset(){
        try{
        if (accessor == null)
        {
            onBegin();
        } } catch (IllegalArgumentException ex){
        throw ex;
        }
        row = -1;
        // Setting pos to the buffer length marks the buffer empty, so the next pull loads a row.
        pos = rowBuffer.length;
        return true;
  }

  @Override
  protected int onPull() throws IOException{
	  if (pos >= rowBuffer.length){
	    	row++;
	    	// Returns -1 once every row has been read; rows run from 0 to height - 1.
	    	if (row >= pixels.getHeight())
				return -1;
	            pos = 0;
	            byte[] bytes = accessor.getReadOnlyScanline(row);
	            if (invert) {
	                for (int i = 0; i < rowBuffer.length; i++) {
	                    // Complements each remapped byte; for example, 0x10 becomes 0xEF.
	                    rowBuffer[i] = (byte) (~bytes[columnMap[i]] & 0xFF);
	                }
	            } else {
	                for (int i = 0; i < rowBuffer.length; i++) {
	                    rowBuffer[i] = bytes[columnMap[i]];
	                }
	            }
	    }
	    // Masking keeps the result in 0 to 255, so a 0xFF byte returns 255 instead of -1, which
	    // would signal the end of data.
	    return rowBuffer[pos++]  & 0xFF;
  }

}
