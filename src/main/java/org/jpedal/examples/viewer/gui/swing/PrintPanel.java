package org.jpedal.examples.viewer.gui.swing;

/**
 * a panel showing print progress, handed in from outside
 */
public interface PrintPanel {
}
