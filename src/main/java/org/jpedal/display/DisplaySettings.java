package org.jpedal.display;

/**
 * Settings of the display.
 */
public class DisplaySettings {

	/** show a hand cursor over clickable labels */
	public static boolean useHandCursor = CursorOptions.allowHandCursor;
}
