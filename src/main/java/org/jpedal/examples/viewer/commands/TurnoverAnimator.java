package org.jpedal.examples.viewer.commands;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.jpedal.PageDisplay;
import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.GuiHandler;

/**
 * turns to the new page once the page-turn is over and unlocks navigation;
 * the stand-in display draws no turning corner, so the turn ends at once
 */
public class TurnoverAnimator extends Thread {

    private final PageDisplay pageDisplay;

    private final ViewerState viewerState;

    private final int newPage;

    private final GuiHandler guiHandler;

    public TurnoverAnimator(boolean leftSide, Point mousePoint, Point viewCentre, PageDisplay pageDisplay,
            ViewerState viewerState, int newPage, GuiHandler guiHandler) {
        this.pageDisplay = pageDisplay;
        this.viewerState = viewerState;
        this.newPage = newPage;
        this.guiHandler = guiHandler;
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(() -> {
            viewerState.setCurrentPage(newPage);
            ((PageModel) pageDisplay).setPageParameters(guiHandler.getScaling(), newPage);
            guiHandler.updatePageControls();
            PageNavigator.setNavigationLocked(false, guiHandler);
        });
    }
}
