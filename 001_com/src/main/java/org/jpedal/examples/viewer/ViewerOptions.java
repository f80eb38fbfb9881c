package org.jpedal.examples.viewer;

/**
 * how the viewer is run
 */
public class ViewerOptions {

    /** true when the viewer sits inside another program */
    private static boolean embedded;

    public static boolean isEmbedded() {
        return embedded;
    }
}
