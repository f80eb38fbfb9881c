package org.jpedal.render.output;

/**
 * The text settings of a default appearance (DA) string.
 */
public interface TextOutput {

	/** the colour operator: g, rg or k */
	String getColorType();

	/** the font resource name, without its slash */
	String getFont();
}
