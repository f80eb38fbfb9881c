/*
 * Hands display mode 2 to the ToolBarPosition it was built with whenever its button fires; the
 * tool bar argument goes unused.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * mode button 58: display mode 2
 */
class Button58ActionListener implements ActionListener {

    final ToolBarPosition position;

    Button58ActionListener(final ToolBarManager toolBar, final ToolBarPosition position) {
        this.position = position;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        position.setMode(2);
    }
}
