package org.jpedal.grouping;

/**
 * Stand-in (engine): the text grouping of a decoded page; the callers only hold it.
 */
public class b {

	/** whether text blocks are also grouped into lines */
	public static boolean B = true;
}
