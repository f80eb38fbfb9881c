/*
 * Holds the search field, option boxes, results list and status line, plus the state a search run
 * shares across threads. startSearch clears the previous hits and runs a SearchRunner on a new
 * thread. searchPage and searchArea match each search value against a page's text and append each
 * hit to a list model, recording its page and area under its list index. toPattern turns a value
 * and the option flags into a regular expression. ResultsUpdater later installs resultsModel in
 * the list and clears isSearching.
 */
package org.jpedal.examples.viewer.gui.swing;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.jpedal.PageModel;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.exception.PdfException;
import org.jpedal.grouping.PageText;
import org.jpedal.gui.GuiHandler;

/**
 * the search pane: search field and options, the list of hits and the status of the search
 */
public class SearchPane extends JPanel {

    /** the results list; counts its items as the search loop asks */
    static class ResultsList extends JList<Object> {

        /**
         * Counts the list's current model, which is resultsModel only after ResultsUpdater has set
         * it.
         */
        int getItemCount() {
            return getModel().getSize();
        }
    }

    final GuiHandler gui;

    final PageModel decoder;

    final ViewerState pageState;

    final ResultsList resultsList = new ResultsList();

    /**
     * Installed in resultsList by ResultsUpdater.
     */
    DefaultListModel resultsModel = new DefaultListModel();

    /**
     * Keyed by a hit's index in the list and holding its page number. resultPositions holds the
     * hit's {x, y, width, height} area under the same index, and searchArea fills both maps
     * together.
     */
    final Map<Integer, Object> resultPages = new HashMap<>();

    final Map<Integer, Object> resultPositions = new HashMap<>();

    int searchFlags;

    /**
     * volatile because the search thread reads it while another thread may clear it to stop the
     * search.
     */
    volatile boolean isSearching;

    boolean singlePageSearch, reuseResultsList, stopAtFirstResult;

    final JButton searchButton = new JButton();

    final JTextField searchField = new JTextField(12);

    /**
     * Must be set before a search runs, or searchArea throws NullPointerException; empty entries
     * are skipped.
     */
    String[] searchValues;

    final JLabel statusLabel = new JLabel();

    final JLabel toggleLabel = new JLabel();

    final JPanel toggleLink = new JPanel();

    private final JScrollPane resultsPanel = new JScrollPane(resultsList);

    private final JCheckBox wholeWords = new JCheckBox(), caseSensitive = new JCheckBox(), multiLine = new JCheckBox(),
            highlightAll = new JCheckBox(), useRegex = new JCheckBox(), wildcards = new JCheckBox(),
            searchAllPages = new JCheckBox();

    /** 0 searches for the whole text, 1 for each of its words */
    private final JComboBox<String> searchMode = new JComboBox<>(new String[]{"", ""});

    private boolean multiThreaded;

    private Map<Integer, int[][]> searchAreas;

    private int resultCount;

    public SearchPane(GuiHandler gui, PageModel decoder, ViewerState pageState) {
        super(new BorderLayout());
        this.gui = gui;
        this.decoder = decoder;
        this.pageState = pageState;

        searchAllPages.setSelected(true);
        searchButton.addActionListener(new SearchListener(this));
        searchField.addActionListener(new SearchListener(this));
        resultsList.addListSelectionListener(new PageSelectionListener(this));
        toggleLink.add(toggleLabel);
        toggleLink.addMouseListener(new PanelToggleListener(this));

        final JPanel top = new JPanel(new GridLayout(0, 1));
        final JPanel field = new JPanel(new BorderLayout());
        field.add(searchField, BorderLayout.CENTER);
        field.add(searchButton, BorderLayout.EAST);
        top.add(field);
        top.add(searchMode);
        for (JCheckBox box : new JCheckBox[]{wholeWords, caseSensitive, multiLine, highlightAll, useRegex, wildcards, searchAllPages}) {
            top.add(box);
        }
        final JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(statusLabel, BorderLayout.CENTER);
        bottom.add(toggleLink, BorderLayout.EAST);

        add(top, BorderLayout.NORTH);
        add(resultsPanel, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);
    }

    public static JScrollPane getResultsPanel(SearchPane pane) {
        return pane.resultsPanel;
    }

    static JCheckBox getWholeWordsCheckBox(SearchPane pane) {
        return pane.wholeWords;
    }

    static JCheckBox getCaseSensitiveCheckBox(SearchPane pane) {
        return pane.caseSensitive;
    }

    static JCheckBox getMultiLineCheckBox(SearchPane pane) {
        return pane.multiLine;
    }

    static JCheckBox getHighlightAllCheckBox(SearchPane pane) {
        return pane.highlightAll;
    }

    static JCheckBox getUseRegexCheckBox(SearchPane pane) {
        return pane.useRegex;
    }

    static JCheckBox getWildcardsCheckBox(SearchPane pane) {
        return pane.wildcards;
    }

    static JCheckBox getSearchAllPagesCheckBox(SearchPane pane) {
        return pane.searchAllPages;
    }

    static JComboBox<String> getSearchModeComboBox(SearchPane pane) {
        return pane.searchMode;
    }

    static boolean isMultiThreaded(SearchPane pane) {
        return pane.multiThreaded;
    }

    static void setMultiThreaded(SearchPane pane, boolean multiThreaded) {
        pane.multiThreaded = multiThreaded;
    }

    /** the search options as flags */
    static int getSearchType(SearchPane pane) {
        return pane.searchFlags;
    }

    /** the areas to search on each page, or null to search whole pages */
    static Map<Integer, int[][]> getSearchAreas(SearchPane pane) {
        return pane.searchAreas;
    }

    static int getResultCount(SearchPane pane) {
        return pane.resultCount;
    }

    /** clear the last results and search the document on a thread of its own */
    static void startSearch(SearchPane pane) {
        // Set before the thread starts. Clearing it later makes searchArea return false at its
        // next match.
        pane.isSearching = true;
        pane.resultCount = 0;
        pane.resultPages.clear();
        pane.resultPositions.clear();
        // Buttons 18 and 19 are disabled while the new search starts.
        pane.gui.getButtons().getButton(18).setEnabled(false);
        pane.gui.getButtons().getButton(19).setEnabled(false);
        new Thread(new SearchRunner(pane)).start();
    }

    static boolean searchPage(SearchPane pane, int page, int type, DefaultListModel list) {
        // The bounds run from Integer.MIN_VALUE to Integer.MAX_VALUE, so any hit with an area
        // passes the bounds test in searchArea.
        return searchArea(pane, page, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, type, list);
    }

    /**
     * add each hit of the search values inside the area (PDF points, y up) of the page to the list;
     * false once the search is stopped
     */
    static boolean searchArea(SearchPane pane, int page, int x1, int y1, int x2, int y2, int type, DefaultListModel list) {
        final PageText pageText;
        try {
            // A page whose text cannot be read counts as searched with no hits, and returning true
            // lets the caller carry on.
            pageText = ((PdfDecoder) pane.decoder).getPageText(page);
        } catch (PdfException e) {
            return true;
        }
        final String text = pageText.getText();
        for (String value : pane.searchValues) {
            if (value.isEmpty()) {
                continue;
            }
            // The pattern is compiled again for each value on each page.
            final Matcher matcher = toPattern(value, type).matcher(text);
            while (matcher.find()) {
                // Checked before each hit is added, so a stop request takes effect at the next
                // match; hits already in the list stay there.
                if (!pane.isSearching) {
                    return false;
                }
                final int[] area = pageText.getArea(matcher.start(), matcher.end());
                // Hits with a null area are dropped, and the rest must lie wholly inside the
                // bounds. For example, area {100, 200, 50, 10} with x bounds 0 to 300 and y bounds
                // 0 to 250 passes, since 150 <= 300 and 210 <= 250.
                if (area != null && area[0] >= x1 && area[1] >= y1 && area[0] + area[2] <= x2 && area[1] + area[3] <= y2) {
                    // The list size before adding is the new hit's position, so the map keys match
                    // list positions.
                    final int index = list.size();
                    pane.resultPages.put(index, page);
                    pane.resultPositions.put(index, area);
                    // Line breaks in a match across lines become spaces, so each hit fits on one
                    // list row.
                    list.addElement(matcher.group().replace('\n', ' '));
                    pane.resultCount++;
                }
            }
        }
        return true;
    }

    /** flags: 1 whole words, 2 case sensitive, 8 across lines, 0x20 regular expression, 0x40 wildcards * and ? */
    static Pattern toPattern(String value, int type) {
        String regex;
        if ((type & 0x20) != 0) {
            // With flag 0x20, the value is used as a regex as typed; invalid syntax makes
            // Pattern.compile throw PatternSyntaxException.
            regex = value;
        } else {
            final StringBuilder builder = new StringBuilder();
            for (char c : value.toCharArray()) {
                if (c == ' ') {
                    // Each space matches a run of spaces, or with flag 8 any run of whitespace
                    // including line breaks. For example, "a b" becomes \Qa\E +\Qb\E.
                    builder.append((type & 8) != 0 ? "\\s+" : " +");
                } else if ((type & 0x40) != 0 && c == '*') {
                    // Wildcards apply only with flag 0x40: * matches any run of non-space
                    // characters and ? matches one; without the flag, both are quoted as literals.
                    builder.append("\\S*");
                } else if ((type & 0x40) != 0 && c == '?') {
                    builder.append("\\S");
                } else {
                    // Every other character is quoted on its own, so regex metacharacters such as
                    // . or ( match themselves.
                    builder.append(Pattern.quote(String.valueOf(c)));
                }
            }
            regex = builder.toString();
        }
        if ((type & 1) != 0) {
            // Word boundaries are added on both sides, around a user regex too.
            regex = "\\b" + regex + "\\b";
        }
        // Without flag 2, matching ignores case, and UNICODE_CASE extends that to non-ASCII
        // letters.
        return Pattern.compile(regex, (type & 2) != 0 ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
}
