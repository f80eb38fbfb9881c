package com.ixleza.pdfdoc.generating.annotations;

/**
 * A line displayed in the callout of a free-text annotation.
 */
public abstract class CalloutLine {
	/**
	 * @return The coordinates of the points of this callout line, x before y, in the order they are joined.
	 */
	public abstract double[] toDoubleArray();
}
