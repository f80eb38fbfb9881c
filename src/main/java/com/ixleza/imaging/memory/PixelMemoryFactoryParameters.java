package com.ixleza.imaging.memory;

public class PixelMemoryFactoryParameters {
	/** The size of the memory to allocate in bytes */
	private long numBytes;

	/** The height of the allocation in scanlines */
	private int height;

	/** The pitch or distance between scanlines in memory */
	private int rowStride;

	/**
	 * This is the number of bytes from the beginning of ram to the first
	 * scanline
	 */
	private int offsetToFirstScanline;

	/**
	 * Set to true if the allocated memory should be zeroed out, otherwise the
	 * memory can be unintialized
	 */
	private boolean zeroMemory;

	/**
	 * Constructs an object with a set of memory allocation parameters that can
	 * be used to instantiate an implementation specific version of pixel memory
	 */
	public PixelMemoryFactoryParameters(long numBytes, 
			                            int height, 
			                            int rowStride, 
			                            int offsetToFirstScanline, 
			                            boolean zeroMemory) {
		this.numBytes = numBytes;
		this.height = height;
		this.rowStride = rowStride;
		this.offsetToFirstScanline = offsetToFirstScanline;
		this.zeroMemory = zeroMemory;
	}

	public PixelMemoryFactoryParameters(long numBytes, int height, int rowStride) {
		this(numBytes, height, rowStride, 0, false);
	}

	public PixelMemoryFactoryParameters(int height, int rowStride) {
		this((long)height * (long)rowStride, height, rowStride);
	}

	/**
	 * Get the number of bytes in this memory
	 */
	public final long getNumBytes() {
		return numBytes;
	}

	/**
	 * Set the number of bytes in this memory
	 */
	public final void setNumByte(long value) {
		numBytes = value;
	}

	/**
	 * Get the height of the memory (in scanlines)
	 */
	public final int getHeight() {
		return height;
	}

	/**
	 * Set the height of the memory (in scanlines)
	 */
	public final void setHeight(int value) {
		height = value;
	}

	/**
	 * Get the scanline pitch or row stride
	 */
	public final int getRowStride() {
		return rowStride;
	}

	/**
	 * Set the scanline pitch or row stride
	 */
	public final void setRowStride(int value) {
		rowStride = value;
	}

	/**
	 * Get the offset from the beginning of ram to the first scanline
	 */
	public final int getOffsetToFirstScanline() {
		return offsetToFirstScanline;
	}

	/**
	 * Set the offset from the beginning of ram to the first scanline
	 */
	public final void setOffsetToFirstScanline(int value) {
		offsetToFirstScanline = value;
	}

	/**
	 * Get the zeroMemory flag
	 */
	public final boolean getZeroMemory() {
		return zeroMemory;
	}

	/**
	 * Set the zeroMemory flag
	 */
	public final void setZeroMemory(boolean value) {
		zeroMemory = value;
	}
}
