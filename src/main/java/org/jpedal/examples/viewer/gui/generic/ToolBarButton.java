package org.jpedal.examples.viewer.gui.generic;

import java.net.URL;

import javax.swing.Icon;

/**
 * a tool-bar button known to the viewer by its id
 */
public interface ToolBarButton {

    void setName(String name);

    void setEnabled(boolean isEnabled);

    void setup(Icon icon, int id, String key);

    void setUrl(URL url);
}
