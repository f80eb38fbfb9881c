package org.jpedal.examples.viewer.gui;

/**
 * a panel handed to the library to sit in the viewer
 */
public interface GuiPanel {
}
