/*
 * Runs text searches through the viewer's search pane on a PDF from ViewerFixture. The tests check
 * the hits, their page and position, and how each search option changes the hit count. Each test
 * opens the file and waits for it before taking the pane. search() sets the text and flips the
 * given options on the Swing thread, clicks search, waits for a toolbar button to be enabled
 * again, then flips the options back so every call starts from the same settings.
 */
package org.jpedal.examples.viewer.gui.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.jpedal.examples.viewer.ViewerFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchPaneTest {

    @TempDir
    Path dir;

    ViewerFixture viewer;

    SearchPane pane;

    @BeforeEach
    void start() throws Exception {
        viewer = new ViewerFixture();
        viewer.openAndWait(ViewerFixture.pdf(dir));
        pane = viewer.gui.getSearchPane();
    }

    @AfterEach
    void close() throws Exception {
        viewer.close();
    }

    /** searches with the options toggled, then toggles them back */
    private int search(String text, JCheckBox... options) throws Exception {
        // invokeAndWait makes the field and box changes happen on the event thread, and finish,
        // before the click.
        SwingUtilities.invokeAndWait(() -> {
            pane.searchField.setText(text);
            for (JCheckBox box : options)
                box.setSelected(!box.isSelected());
        });
        viewer.click(pane.searchButton);
        // The search counts as finished once toolbar button 19 is enabled again.
        ViewerFixture.waitFor(() -> ((AbstractButton) viewer.gui.getButtons().getButton(19)).isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            for (JCheckBox box : options)
                box.setSelected(!box.isSelected());
        });
        // The count is read after the options are flipped back, from the list the search filled.
        return pane.resultsList.getItemCount();
    }

    @Test
    void aHitOnPageTwoIsListedAndChoosingItShowsItHighlighted() throws Exception {
        assertEquals(1, search("target"));
        // resultPages and resultPositions run parallel to the list. The one hit is on page 2, and
        // its area starts right of x 72 with y within 30 of 700.
        assertEquals(2, pane.resultPages.get(0));
        int[] area = (int[]) pane.resultPositions.get(0);
        assertTrue(area[0] > 72 && Math.abs(area[1] - 700) < 30, java.util.Arrays.toString(area));

        // Navigation button 50 takes the viewer back to page 1, so choosing the result has to move
        // it forward again.
        viewer.click((AbstractButton) viewer.gui.getNavigationBar().getButton(50));
        assertEquals(1, viewer.decoder.getPageNumber());
        SwingUtilities.invokeAndWait(() -> {
            // Clearing the selection first makes setSelectedIndex(0) a real change, even if row 0
            // was already selected.
            pane.resultsList.clearSelection();
            pane.resultsList.setSelectedIndex(0);
        });
        assertEquals(2, viewer.state.getCurrentPage());
        assertEquals(2, viewer.decoder.getPageNumber());
        // The first highlight on page 2 is the same area the search stored.
        assertArrayEquals(area, viewer.decoder.getHighlighter().getHighlights(2).get(0));
    }

    @Test
    void searchOptionsNarrowOrWidenTheHits() throws Exception {
        // Each pair runs the same text with and without one option. Case sensitivity and whole
        // words drop the hit; wildcards and regex add one.
        assertEquals(1, search("TARGET"));
        assertEquals(0, search("TARGET", SearchPane.getCaseSensitiveCheckBox(pane)));
        assertEquals(1, search("tar"));
        assertEquals(0, search("tar", SearchPane.getWholeWordsCheckBox(pane)));
        assertEquals(0, search("t*t"));
        assertEquals(1, search("t*t", SearchPane.getWildcardsCheckBox(pane)));
        assertEquals(3, search("pa.e", SearchPane.getUseRegexCheckBox(pane)));
        // Plain "page" gives 3 hits but only 1 once the all-pages box is flipped, so that box must
        // start out selected.
        assertEquals(3, search("page"));
        assertEquals(1, search("page", SearchPane.getSearchAllPagesCheckBox(pane)));
    }
}
