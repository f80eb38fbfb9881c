package org.jpedal.examples.text;

/**
 * What the document converters write.
 */
public enum OutputMode {
	JSON,
	OUTLINE,
	TEXTLINES,
	TEXTBLOCKS
}
