/*
 * Runs a text search over a document's pages on a background thread and collects the hits in a
 * list model for the SearchPane it was given. Each page, or each stored search rectangle on a
 * page, goes to SearchPane's static search methods. The loop ends early when a search reports it
 * did not finish or, in stop-at-first mode, once the results list holds an entry. Afterwards it
 * waits for the list to match the pane's result count, publishes it on the event thread and
 * selects the first hit.
 */
package org.jpedal.examples.viewer.gui.swing;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.jpedal.PageDisplay;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

/**
 * does actual search
 */
class SearchRunner implements Runnable {

    /**
     * The pane whose decoder, page state, flags, results list and status label the search reads
     * and writes.
     */
    final SearchPane viewer;

    SearchRunner(SearchPane viewer){
        this.viewer=viewer;
    }

    /**
     * search document
     */
    @Override
    public void run() {

        // The multi-threaded flag is read once and then cleared on the pane, so only the saved
        // value decides below whether status text is updated and buttons are re-enabled for this
        // run.
        boolean isMultiThreaded = SearchPane.isMultiThreaded(viewer);
        SearchPane.setMultiThreaded(viewer, false);

        int[][] locationsForPage;

        final int currentSearchType = SearchPane.getSearchType(viewer);

        try {

            DefaultListModel list;
            // Reusing the pane's model adds to earlier results; otherwise a new model starts empty
            // and replaces resultsModel only at the end.
            if(viewer.reuseResultsList)
                list=viewer.resultsModel;
            else
                list=new DefaultListModel();

            // Pages are 1-based and the loop stops when i equals pageMax, one past the last page;
            // in single-page mode only the decoder's current page is searched, so page 4 gives the
            // range 4 up to 5, exclusive.
            int pageStart = 1;
            int pageMax = viewer.decoder.getPageCount()+1; //startSearchFrom (doesnt search this page)
            if (viewer.singlePageSearch) {

                pageStart = viewer.decoder.getPageNumber();
                pageMax = pageStart + 1;
            }

            final int currentPage = viewer.pageState.getCurrentPage();
            int pageNum;

            boolean hasFinished = true;

            for (int i = pageStart; i != pageMax; i++) {

                //stop once a result has been found
                if(viewer.stopAtFirstResult && viewer.resultsList.getItemCount()>=1)
                    break;
                
                // In stop-at-first mode the search starts at the current page and wraps past the
                // last one: with current page 8 of 10, i = 3 gives 10 and i = 4 gives 11, which
                // the next step turns into 1.
                if(viewer.stopAtFirstResult)
                    pageNum = currentPage + (i - 1);
                else
                    pageNum = i;

                //make sure in valid range
                if (viewer.stopAtFirstResult && pageNum > viewer.pageState.getPageCount())
                    pageNum = pageNum - viewer.pageState.getPageCount();

                if (SearchPane.getSearchAreas(viewer) != null) {

                    // Each stored area is a row of x, y, width and height, searched from the last
                    // row to the first; a page with no entry in the map is skipped.
                    locationsForPage = SearchPane.getSearchAreas(viewer).get(pageNum);

                    if (locationsForPage != null) {

                        for (int z = locationsForPage.length - 1; z > -1; z--) {

                            hasFinished = SearchPane.searchArea(
                                    viewer,
                                    pageNum,
                                    locationsForPage[z][0],                         //x1
                                    locationsForPage[z][1],                         //y1
                                    locationsForPage[z][0] + locationsForPage[z][2],//x2(width)
                                    locationsForPage[z][1] + locationsForPage[z][3],//y2(height)
                                    currentSearchType,
                                    list);

                        }
                    }

                } else {

                    hasFinished = SearchPane.searchPage(viewer, pageNum, currentSearchType, list);
                }

                // A false result ends the loop and later keeps the results from being shown and
                // selected.
                if(!hasFinished)
                    break;
                
                //update status once there are results, otherwise every 16th page
                if (!isMultiThreaded && (list.getSize() > 0 || (pageNum % 16 == 0)))
                    viewer.statusLabel.setText(Messages.getMessage(strings[0]) + ' ' + SearchPane.getResultCount(viewer) + ' ' + Messages.getMessage(strings[5]) + pageNum);

            }

            //show final hits message
            if (!isMultiThreaded) {
                viewer.statusLabel.setText(Messages.getMessage(strings[1]) + ' '+SearchPane.getResultCount(viewer) + strings[3] + Messages.getMessage(strings[4]));
            }

            //check finished
            if (!viewer.stopAtFirstResult) {
                // Except in stop-at-first mode, waits in 200 ms steps until the list holds as many
                // entries as the pane counts as results.
                while (list.size() != SearchPane.getResultCount(viewer)) {
                    Thread.sleep(200);
                }
            }

            //make visible
            viewer.resultsModel = list;
            // Runs ResultsUpdater on the event thread and blocks until it returns, so the list is
            // published before the panel is shown and its first entry selected.
            SwingUtilities.invokeAndWait(new ResultsUpdater(this));

            if (hasFinished) {
                viewer.gui.showSearchResults(viewer.resultsList);
                viewer.resultsList.setSelectedIndex(0);
            }

            //restore
            ((PageDisplay) viewer.decoder).repaint();

            // Buttons 19 and 18 are re-enabled here and in the catch block, so a failed search
            // leaves them usable too; multi-threaded runs leave them alone.
            if (!isMultiThreaded) {

                //turn buttons on
                viewer.gui.getButtons().getButton(19).setEnabled(true);
                viewer.gui.getButtons().getButton(18).setEnabled(true);
            }

            return;

        } catch (Exception e) {
            // Failures are only logged, and only with debug logging on; results gathered so far
            // are not published.
            if (DebugLog.isEnabled())
                DebugLog.log(strings[2]+ e);

            if (!isMultiThreaded) {
                //turn buttons on
                viewer.gui.getButtons().getButton(19).setEnabled(true);
                viewer.gui.getButtons().getButton(18).setEnabled(true);
            }
        }

    }

    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-encoded with a rolling five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
