package org.jpedal.fonts;

/**
 * Stand-in (engine): font set-up before text extraction.
 */
public class a {

	private static boolean initialised;

	/** set up the fonts once */
	public static void d() {
		initialised = true;
	}
}
