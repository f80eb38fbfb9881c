/*
 * Makes a panel behave like a hyperlink. Entering and leaving the panel swaps between the hand and
 * default cursors, but only while CursorOptions.allowHandCursor is set. A click looks up a URL
 * through Messages using a key from the static table and hands it to UrlOpener. If that fails, a
 * second message goes to the viewer instead. The static initializer fills the two-entry table once
 * at class load, before any mouse event can read it.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jpedal.display.CursorOptions;
import org.jpedal.utils.Messages;
import org.jpedal.utils.UrlOpener;

class LinkCursorListener extends MouseAdapter {

    /**
     * Used only to report a failed open to the user.
     */
    final ViewerCore viewer;

    /**
     * The component whose cursor is swapped; it is expected to be the component this listener is
     * attached to.
     */
    final JPanel panel;

    LinkCursorListener(final ViewerCore viewer, final JPanel panel) {
        this.viewer = viewer;
        this.panel = panel;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {

        // When the global flag is off, the cursor is left as it is on both enter and exit.
        if(CursorOptions.allowHandCursor)
            panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {

        if(CursorOptions.allowHandCursor)
            panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Any exception from the message lookup or from opening the URL is caught here, so nothing
        // propagates onto the Swing event thread; the user sees the index 0 message instead.
        try {
            UrlOpener.open(Messages.getMessage(strings[1]));
        } catch (final Exception e2) {
            viewer.showMessage(Messages.getMessage(strings[0]));
        }
    }

    /**
     * Index 1 holds the message key for the URL and index 0 the key for the error text; both are
     * assigned in the static block below.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        // Runs two passes. The first, with nextState -1, takes the default branch, which stores
        // slot 0 and moves on to slot 1 with state 0. The second takes case 0, which stores slot
        // 1, publishes the array and leaves the loop.
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // Phase 1 checks whether every char is done, and phase 0 transforms one char. A
            // one-char input starts in phase 0; otherwise the length check runs first.
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char ch = work[position];
                        int key;
                        // Each char is XORed with one of five keys chosen by its index mod 5, so
                        // index 7 gives 7 % 5 = 2 and key 54; applying the same XOR twice restores
                        // the char.
                        switch (index % 5) {
                            case 0:
                                key = 98;
                                break;
                            case 1:
                                key = 62;
                                break;
                            case 2:
                                key = 54;
                                break;
                            case 3:
                                key = 108;
                                break;
                            default:
                                key = 6;
                                break;
                        }
                        work[position] = (char) (ch ^ key);
                        index++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once index reaches the length the buffer is complete; it is interned before it
                // is stored.
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
