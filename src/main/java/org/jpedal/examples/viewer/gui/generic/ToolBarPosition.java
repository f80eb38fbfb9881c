package org.jpedal.examples.viewer.gui.generic;

/**
 * receives the display mode chosen with the tool-bar mode buttons
 */
public interface ToolBarPosition {

    void setMode(int mode);
}
