package org.jpedal.display;

/**
 * Cursor settings of the display.
 */
public class CursorOptions {

	/** show a hand cursor over links */
	public static boolean allowHandCursor = true;
}
