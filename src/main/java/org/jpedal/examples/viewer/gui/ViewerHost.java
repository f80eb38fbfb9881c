package org.jpedal.examples.viewer.gui;

import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.GuiHandler;

/**
 * what the background file opener works with
 */
public class ViewerHost {

    public ViewerCore opener;

    public GuiHandler gui;

    public ViewerState values;
}
