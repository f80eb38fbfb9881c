package org.jpedal.examples.viewer;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * keeps the display mode chosen by the help command and the mode buttons;
 * the engine stand-in shows single pages in every mode
 */
public class ViewerController implements ToolBarPosition {

    private int mode = 1;

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
