package com.ixleza.imaging.codec;

/**
 * One decoded row of an image and its row number.
 */
public class ScanlineEvent {
	private final int y;
	private final byte[] data;

	ScanlineEvent(int y, byte[] data) {
		this.y = y;
		this.data = data;
	}

	public int getY() {
		return y;
	}

	public byte[] getData() {
		return data;
	}
}
