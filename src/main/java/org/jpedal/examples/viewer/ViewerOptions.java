package org.jpedal.examples.viewer;

/**
 * how the viewer is run
 */
public class ViewerOptions {

    /** true when the viewer sits inside another program; it runs on its own */
    public static boolean isEmbedded() {
        return false;
    }
}
