package org.jpedal.examples.viewer.gui;

/**
 * components of the viewer whose text the viewer sets
 */
public enum ViewerComponent {
    PAGECOUNTER2
}
