/*
 * Mouse listener on the search pane's toggle link that shows or hides the results panel. Hovering
 * swaps the cursor (when hand cursors are enabled) and rewrites the link text around the current
 * label. Each click flips hidden, replaces label with a localized message and sets the panel's
 * visibility. The label field is shared by the hover and click handlers.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jpedal.display.DisplaySettings;
import org.jpedal.utils.Messages;

/**
 * handles hide/show of panel
 */
class PanelToggleListener implements MouseListener {

    /**
     * Starts as strings[8] without localization; after the first click it holds a value from
     * Messages.getMessage.
     */
    String label;
    /**
     * False at start, so the first click takes the show branch and sets it true; the next click
     * hides the panel.
     */
    boolean hidden;

    final SearchPane viewer;

    PanelToggleListener(SearchPane viewer) {
        this.viewer = viewer;

        label = strings[8];
    }

    @Override
    public void mouseEntered(MouseEvent e) {

        if (DisplaySettings.useHandCursor)
        {
            viewer.toggleLink.setCursor(
              new Cursor(java.awt.Cursor.HAND_CURSOR));
        }

        // Hover text is built from strings[0] and strings[1] around the label; mouseExited
        // replaces it with strings[9] before the label.
        viewer.toggleLabel.setText(
          strings[0] + label +
          '>' + label + strings[1]);

    }

    @Override
    public void mouseExited(MouseEvent e) {

        if (DisplaySettings.useHandCursor)
        {
            viewer.toggleLink.setCursor(
              new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        }

        viewer.toggleLabel.setText(strings[9] + label);
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        if (hidden) {
            label = Messages.getMessage(strings[2]);
            viewer.toggleLabel.setText(strings[4] + label + '>' + label + strings[7]);
            SearchPane.getResultsPanel(viewer).setVisible(false);
        } else {
            label = Messages.getMessage(strings[6]);
            viewer.toggleLabel.setText(strings[5] + label + '>' + label + strings[3]);
            SearchPane.getResultsPanel(viewer).setVisible(true);
        }

        // Flipped after the update, so hidden records which branch the next click takes.
        hidden = !hidden;

    }

    /**
     * Press and release are required by MouseListener but unused; only clicks toggle the panel.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Decoded once when the class loads; the handlers pick entries by fixed index.
     */
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-encoded with a rolling five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
