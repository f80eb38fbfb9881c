package org.jpedal.display;

/**
 * Options of the page display.
 */
public enum DisplayOption {
	SEPARATE_COVER,
	TURNOVER_ON
}
