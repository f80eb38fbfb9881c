package org.jpedal.gui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;

/**
 * the viewer's menu items by id
 */
public class MenuItems {

    private final Map<Integer, JMenuItem> items = new HashMap<>();

    public void addMenuItem(int id, JMenuItem item) {
        items.put(id, item);
    }

    /** enable or disable the item with this id, if the menu has one */
    public void setMenuItem(int id, boolean isEnabled) {
        JMenuItem item = items.get(id);
        if (item != null) {
            item.setEnabled(isEnabled);
        }
    }
}
