/*
 * Callback told how many of a total units, such as rows, are done.
 */
package com.ixleza.imaging;

public interface ProgressEventHandler {
    void progress(Object sender, int current, int total);
}
