package org.jpedal.examples.viewer.gui;

/**
 * scroll bar policies of the page scroll pane
 */
public enum ScrollPolicy {
    VERTICAL_NEVER, HORIZONTAL_NEVER, VERTICAL_AS_NEEDED, HORIZONTAL_AS_NEEDED
}
