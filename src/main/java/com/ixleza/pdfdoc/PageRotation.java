package com.ixleza.pdfdoc;

/**
 * The clockwise rotation of a page when it is shown (/Rotate).
 */
public enum PageRotation {
	NONE(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

	private final int value;

	PageRotation(int value) {
		this.value = value;
	}

	/** The rotation in degrees. */
	public int getValue() {
		return value;
	}
}
