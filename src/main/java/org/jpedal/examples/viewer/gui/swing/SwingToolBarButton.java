/*
 * Swing button that keeps a command id and a URL for the generic tool-bar, with its icon and
 * localised tool-tip set in setup.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.JButton;

import org.jpedal.examples.viewer.gui.generic.ToolBarButton;
import org.jpedal.utils.Messages;

/**
 * Swing tool-bar button carrying the id of its command
 */
public class SwingToolBarButton extends JButton implements ToolBarButton {

    /**
     * Zero until setup gives the id.
     */
    private int id;

    private URL url;

    @Override
    public void setup(Icon icon, int id, String key) {
        this.id = id;
        setIcon(icon);
        setToolTipText(Messages.getMessage(key));
    }

    public int getId() {
        return id;
    }

    @Override
    public void setUrl(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
