/*
 * On each click, looks up button 29 on the tool bar, takes the URL stored on it and opens it with
 * UrlOpener. Any exception from opening is shown to the user in a message dialog. A null URL makes
 * the click do nothing, and the position argument is not kept.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;
import org.jpedal.examples.viewer.gui.swing.SwingToolBarButton;
import org.jpedal.gui.GuiHandler;
import org.jpedal.utils.UrlOpener;

/**
 * button 29: opens the link the help command gave it
 */
class ButtonActionListener implements ActionListener {

    final ToolBarManager toolBar;

    final GuiHandler gui;

    ButtonActionListener(final ToolBarManager toolBar, final GuiHandler gui, final ToolBarPosition position) {
        this.toolBar = toolBar;
        this.gui = gui;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // The button is looked up when the click happens, so a URL set after construction is used.
        // Button 29 must be a SwingToolBarButton for this cast to work.
        final URL url = ((SwingToolBarButton) toolBar.getButton(29)).getUrl();
        if (url != null) {
            try {
                UrlOpener.open(url.toString());
            } catch (final Exception e1) {
                gui.showMessageDialog(e1.getMessage());
            }
        }
    }
}
