/*
 * On each click, passes display mode 1 to the ToolBarPosition given at construction; the tool bar
 * argument is accepted but not kept.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * mode button 57: display mode 1
 */
class Button57ActionListener implements ActionListener {

    final ToolBarPosition position;

    Button57ActionListener(final ToolBarManager toolBar, final ToolBarPosition position) {
        this.position = position;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        position.setMode(1);
    }
}
