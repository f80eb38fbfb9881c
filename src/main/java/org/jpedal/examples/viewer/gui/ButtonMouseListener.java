/*
 * Gives whichever component the mouse enters a hand cursor, and restores the default cursor when
 * the mouse leaves. Both steps happen only while CursorOptions.allowHandCursor is true; the tool
 * bar argument is unused.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jpedal.display.CursorOptions;

/**
 * hand cursor over the tool-bar buttons
 */
class ButtonMouseListener extends MouseAdapter {

    ButtonMouseListener(final ToolBarManager toolBar) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // The flag is read on every event, so a change takes effect from the next enter or exit.
        if (CursorOptions.allowHandCursor)
            ((Component) e.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (CursorOptions.allowHandCursor)
            ((Component) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
