/*
 * Reacts to the user settling on a row of the search results list by moving the viewer to that
 * result's page and drawing its hit rectangles. It waits until no page decode is running, then
 * highlights either every result grouped by page (when flag 0x10 is set) or only the selected
 * result, scrolling to its first area. The list rows, resultPages and resultPositions are read by
 * the same index. The back and forward buttons are then enabled or disabled from the current page.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.util.Arrays;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jpedal.PageDisplay;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.HighlightNavigator;
import org.jpedal.utils.Messages;
import org.jpedal.utils.repositories.generic.AreaList;

class PageSelectionListener implements ListSelectionListener {

    final SearchPane viewer;

    PageSelectionListener(SearchPane viewer){
        this.viewer=viewer;
    }

    /**
     * react to user selecting item from results list
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {

        // While a selection is still being dragged, only the list is repainted, so the page change
        // and highlight work runs once, on the final selection.
        if (e.getValueIsAdjusting()) {
            viewer.resultsList.repaint();
            return;
        }

        // Navigation is skipped while a decode is in progress, but the button update at the end
        // still runs.
        if (!ViewerState.isProcessing()) {

            float scaling = viewer.gui.getScaling();

            //get selected line and recreate page
            int selection = viewer.resultsList.getSelectedIndex();

            //clear previous highlights
            viewer.decoder.getHighlighter().clear();

            // getSelectedIndex returns -1 when no row is selected; highlights have already been
            // cleared in that case.
            if (selection != -1) {

                Object pNum = viewer.resultPages.get(selection);

                // A row whose page entry is null gets no navigation and no highlights.
                if (pNum != null) {

                    int lastPageDecoded = (Integer) pNum;

                    // The page parameters are only reset when the page differs, so reselecting a
                    // hit on the shown page does not reload it.
                    if (viewer.pageState.getCurrentPage() != lastPageDecoded) {
                        viewer.pageState.setCurrentPage(lastPageDecoded);

                        viewer.gui.setStatusMessage(Messages.getMessage(text) + ' ' + viewer.pageState.getCurrentPage());
                        viewer.decoder.setPageParameters(scaling, viewer.pageState.getCurrentPage());
                        viewer.gui.refreshNavigation();
                        ((PageDisplay) viewer.decoder).invalidate();
                    }

                    // Polls every 500 ms until processing ends, so highlights are added after the
                    // new page is in place; an interrupt is printed and the wait continues.
                    while (ViewerState.isProcessing()) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                    AreaList hitAreas;

                    // Bit 0x10 is set by SearchListener from the highlight-all checkbox; every
                    // result in the list is highlighted, not just the selection.
                    if ((viewer.searchFlags & 0x10) == 16) {

                        hitAreas = new AreaList();
                        // The -1 start means the first page change flushes an empty area list for
                        // page -1 before any real page is collected.
                        int lastPage = -1;

                        for (int i = 0; i != viewer.resultsList.getModel().getSize(); i++) {

                            Object tempPNum = viewer.resultPages.get(i);

                            if (tempPNum == null) {
                                continue;
                            }

                            int currentPage = (Integer) tempPNum;

                            // Areas are flushed whenever the page differs from the previous row,
                            // so results must be grouped by page to get one call per page. For
                            // example, pages [3,3,5] flush nothing real at row 0, flush rows 0 and
                            // 1 for page 3 at row 2, and flush row 2 for page 5 after the loop.
                            if (currentPage != lastPage) {
                                hitAreas.trim();
                                int[][] allResults = hitAreas.get();

                                for (int[] result : allResults) {
                                    System.out.println(Arrays.toString(result));
                                }

                                viewer.decoder.getHighlighter().addHighlights(allResults, true, lastPage);

                                lastPage = currentPage;

                                hitAreas = new AreaList();
                            }

                            // A position is either one rectangle (int[]) or several (int[][]); any
                            // other type adds nothing.
                            Object tempFPos = viewer.resultPositions.get(i);

                            if (tempFPos instanceof int[]) {
                                hitAreas.add((int[]) tempFPos);
                            }

                            if (tempFPos instanceof int[][]) {
                                int[][] areas = (int[][]) tempFPos;
                                for (int[] area : areas) {
                                    hitAreas.add(area);
                                }
                            }
                        }

                        // Flushes the areas of the last page group, which the loop never reaches.
                        hitAreas.trim();
                        int[][] allResults = hitAreas.get();

                        viewer.decoder.getHighlighter().addHighlights(allResults, true, lastPage);
                    } else {

                        int currentPage = (Integer) viewer.resultPages.get(selection);

                        hitAreas = new AreaList();
                        int[] firstPos = null;
                        Object tempFPos = viewer.resultPositions.get(selection);

                        if (tempFPos instanceof int[]) {
                            hitAreas.add((int[]) tempFPos);
                            firstPos = (int[]) tempFPos;
                        }

                        if (tempFPos instanceof int[][]) {
                            int[][] areas = (int[][]) tempFPos;
                            // The first rectangle of a multi-area hit is the scroll target.
                            firstPos = areas[0];
                            for (int[] area : areas) {
                                hitAreas.add(area);
                            }
                        }

                        // Scrolling only happens when the position had one of the two recognised
                        // array types.
                        if (firstPos != null) {
                            HighlightNavigator.scrollToHighlight(firstPos, currentPage, viewer.decoder); //will move to first highlight
                        }

                        hitAreas.trim();
                        int[][] allResults = hitAreas.get();

                        viewer.decoder.getHighlighter().addHighlights(allResults, true, currentPage);
                    }

                    //rePaint
                    viewer.decoder.updateDisplay(0);
                    viewer.decoder.getPages().refreshDisplay();

                }
            }
        }

        // Back is disabled on page 1 and forward on the last page; this runs even when nothing was
        // selected or a decode was running.
        if(viewer.pageState.getCurrentPage()==1)
            viewer.gui.getButtons().setBackNavigationEnabled(false);
        else
            viewer.gui.getButtons().setBackNavigationEnabled(true);

        if(viewer.pageState.getCurrentPage()==viewer.decoder.getPageCount())
            viewer.gui.getButtons().setForwardNavigationEnabled(false);
        else
            viewer.gui.getButtons().setForwardNavigationEnabled(true);

    }

    /**
     * Message key resolved by Messages.getMessage for the status text placed before the page
     * number.
     */
    private static final String text = decode("");

    // string is stored XOR-encoded with a rolling five-value key
    private static String decode(String encoded) {
        // Each character is XORed with the key chosen by its index modulo 5, so index 5 reuses the
        // index 0 key; interning makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
