package org.jpedal.examples.viewer.gui.swing;

/**
 * puts the finished search's results into the list, on the event thread
 */
class ResultsUpdater implements Runnable {

    final SearchRunner runner;

    ResultsUpdater(SearchRunner runner) {
        this.runner = runner;
    }

    @Override
    public void run() {
        SearchPane viewer = runner.viewer;
        viewer.resultsList.setModel(viewer.resultsModel);
        viewer.isSearching = false;
    }
}
