package org.jpedal.display;

/**
 * Stand-in (engine): the page display's options and refresh.
 */
public interface Display {

	boolean isEnabled(DisplayOption option);

	void refreshDisplay();
}
