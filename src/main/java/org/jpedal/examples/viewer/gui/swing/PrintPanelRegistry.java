package org.jpedal.examples.viewer.gui.swing;

/**
 * holds the print panel handed in from outside
 */
public class PrintPanelRegistry {

    private static PrintPanel printPanel;

    public static void setPrintPanel(PrintPanel panel) {
        printPanel = panel;
    }
}
