package org.jpedal.gui;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * the viewer's resources (icons, help link) and the locations of the documents it has shown
 */
public class ViewerResources {

    private static final String BASE = "/org/jpedal/examples/viewer/res/";

    private final List<String> locations = new ArrayList<>();

    /** a resource of the viewer, or null if there is none of that name */
    public URL getUrl(String name) {
        return ViewerResources.class.getResource(BASE + name);
    }

    public ImageIcon loadIcon(String name) {
        URL url = getUrl(name);
        return url == null ? null : new ImageIcon(url);
    }

    public void addLocation(String location) {
        locations.add(location);
    }

    /** the location of the id-th document shown (from 1), or null */
    public String getLocation(int id) {
        return id >= 1 && id <= locations.size() ? locations.get(id - 1) : null;
    }
}
