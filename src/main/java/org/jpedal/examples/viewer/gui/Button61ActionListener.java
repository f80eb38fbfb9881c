/*
 * Sets display mode 5 on the held ToolBarPosition each time its button is pressed; the tool bar
 * parameter is not stored.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;

/**
 * mode button 61: display mode 5
 */
class Button61ActionListener implements ActionListener {

    final ToolBarPosition position;

    Button61ActionListener(final ToolBarManager toolBar, final ToolBarPosition position) {
        this.position = position;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        position.setMode(5);
    }
}
