/*
 * Each action event sets display mode 3 on the stored ToolBarPosition; only the position is kept,
 * the tool bar argument is dropped.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * mode button 59: display mode 3
 */
class Button59ActionListener implements ActionListener {

    final ToolBarPosition position;

    Button59ActionListener(final ToolBarManager toolBar, final ToolBarPosition position) {
        this.position = position;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        position.setMode(3);
    }
}
