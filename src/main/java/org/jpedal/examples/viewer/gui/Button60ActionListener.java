/*
 * When fired, sends display mode 4 to the ToolBarPosition passed to the constructor, ignoring the
 * tool bar it was also given.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * mode button 60: display mode 4
 */
class Button60ActionListener implements ActionListener {

    final ToolBarPosition position;

    Button60ActionListener(final ToolBarManager toolBar, final ToolBarPosition position) {
        this.position = position;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        position.setMode(4);
    }
}
