/*
 * Action for the search button: while a search is running it stops it; otherwise it starts a new
 * one. Starting a search builds a bit mask from the option checkboxes, turns the field text into
 * one or more search terms, and records whether only the current page is searched. It then calls
 * SearchPane.startSearch. Either way, keyboard focus goes back to the decoder.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jpedal.utils.Messages;

class SearchListener implements ActionListener {

    final SearchPane viewer;

    SearchListener(SearchPane viewer){
        this.viewer=viewer;
    }

    /**
     * react to find
     */
    @Override
    public void actionPerformed(ActionEvent e) {


        // Stopping here only clears isSearching and relabels the button; nothing else in this
        // method stops the search.
        if (viewer.isSearching) { //stop running thread

            viewer.isSearching = false;
            viewer.searchButton.setText(Messages.getMessage(text));
        } else { //start new one

            try {
                //build search flags from selected options
                viewer.searchFlags = 0;

                if (SearchPane.getWholeWordsCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 1;
                }

                if (SearchPane.getCaseSensitiveCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 2;
                }

                if (SearchPane.getMultiLineCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 8;
                }

                if (SearchPane.getHighlightAllCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 0x10;
                }

                if (SearchPane.getUseRegexCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 0x20;
                }

                if (SearchPane.getWildcardsCheckBox(viewer).isSelected()) {
                    viewer.searchFlags |= 0x40;
                }

                String rawSearchString = viewer.searchField.getText().trim();

                // Mode index 0 searches the whole trimmed text as one term; any other mode splits
                // it into words.
                if (SearchPane.getSearchModeComboBox(viewer).getSelectedIndex() == 0) {
                    viewer.searchValues = new String[1];
                    viewer.searchValues[0] = rawSearchString;
                } else { //split up words
                    // Splitting on a single space means two adjacent spaces yield an empty term,
                    // which the trim loop leaves empty.
                    viewer.searchValues = rawSearchString.split(" ");

                    //trim extra
                    for (int i = 0; i < viewer.searchValues.length; i++) {
                        viewer.searchValues[i] = viewer.searchValues[i].trim();
                    }
                }

                // True when the search-all-pages box is unchecked.
                viewer.singlePageSearch = !SearchPane.getSearchAllPagesCheckBox(viewer).isSelected();


                SearchPane.startSearch(viewer);

            } catch (Exception ee) {

                // Any exception while building the request is printed, and the search is then not
                // started if it came before startSearch.
                ee.printStackTrace();
            }
        }

        // Runs after both branches so keys go to the page view rather than the button.
        viewer.decoder.requestFocus();


    }

    /**
     * Message key for the button text shown after a running search is stopped.
     */
    private static final String text = decode("");

    // string is stored XOR-encoded with a rolling five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
