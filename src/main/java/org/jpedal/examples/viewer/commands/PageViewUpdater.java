package org.jpedal.examples.viewer.commands;

import org.jpedal.PageDisplay;
import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerState;

/**
 * shows the page of the state in the display
 */
public class PageViewUpdater {

    public static void update(PageModel pageModel, ViewerState viewerState) {
        PageDisplay display = (PageDisplay) pageModel;
        display.revalidate();
        display.repaint();
    }
}
