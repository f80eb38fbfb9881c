package org.jpedal.examples.viewer.gui.swing;

/**
 * puts the finished search's results into the list, on the event thread
 */
class ResultsUpdater implements Runnable {

    final ThumbnailLoader loader;

    ResultsUpdater(ThumbnailLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ThumbnailPane viewer = loader.viewer;
        viewer.resultsList.setModel(viewer.resultsModel);
        viewer.isSearching = false;
    }
}
