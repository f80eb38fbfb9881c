/*
 * Drives the viewer UI against a fresh three-page PDF in each test: the fixture is started and the
 * file opened before each test, and the window is disposed after it. Navigation buttons and the
 * page counter text field move between pages. Each move is checked on the state, the decoder and
 * the counter text together. Invalid counter entries must show a dialog naming the entry and leave
 * the viewer on page 1.
 */
package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jpedal.examples.viewer.gui.ToolBarManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerTest {

    /**
     * JUnit supplies a new temporary directory for each test, and the PDF is written there.
     */
    @TempDir
    Path dir;

    ViewerFixture viewer;

    String file;

    @BeforeEach
    void start() throws Exception {
        viewer = new ViewerFixture();
        file = ViewerFixture.pdf(dir);
        viewer.openAndWait(file);
    }

    @AfterEach
    void close() throws Exception {
        viewer.close();
    }

    private JTextField counter() {
        // The counter is taken as component 3 of the navigation toolbar, so it depends on the
        // toolbar's component order.
        return (JTextField) ((ToolBarManager) viewer.gui.getNavigationBar()).getToolBar().getComponent(3);
    }

    /**
     * Clicks the navigation button with this id and requires the state, the decoder and the
     * counter text to all agree on expectedPage.
     */
    private void nav(int id, int expectedPage) throws Exception {
        viewer.click((AbstractButton) viewer.gui.getNavigationBar().getButton(id));
        assertEquals(expectedPage, viewer.state.getCurrentPage());
        assertEquals(expectedPage, viewer.decoder.getPageNumber());
        assertEquals(String.valueOf(expectedPage), counter().getText());
    }

    private void goTo(String page) {
        // Typed and submitted later on the event thread without waiting, so the test thread stays
        // free to answer any dialog the entry opens.
        SwingUtilities.invokeLater(() -> {
            counter().setText(page);
            counter().postActionEvent();
        });
    }

    @Test
    void startShowsFirstPageInAFrameOfTheWindow() {
        assertTrue(viewer.gui.getWindow().isShowing());
        JInternalFrame[] frames = ((javax.swing.JDesktopPane) viewer.gui.getFrame()).getAllFrames();
        assertEquals(1, frames.length);
        assertEquals(file, frames[0].getTitle());
        assertTrue(viewer.decoder.isShowing());
        assertEquals(3, viewer.state.getPageCount());
        assertEquals(1, viewer.decoder.getPageNumber());
        assertEquals("1", counter().getText());
    }

    @Test
    void navigationButtonsAndPageCounterChangeThePage() throws Exception {
        // Starting from page 1, the ids lead to pages 2, 3, 2, 1, 3 and 1; 53 is disabled once
        // page 3 is reached, and 52 once back on page 1.
        nav(53, 2);
        nav(55, 3);
        assertFalse(((AbstractButton) viewer.gui.getNavigationBar().getButton(53)).isEnabled());
        nav(52, 2);
        nav(50, 1);
        assertFalse(((AbstractButton) viewer.gui.getNavigationBar().getButton(52)).isEnabled());
        nav(54, 3);
        nav(51, 1);

        goTo("2");
        ViewerFixture.waitFor(() -> viewer.state.getCurrentPage() == 2);
        assertEquals(2, viewer.decoder.getPageNumber());
    }

    @Test
    void pageOutOfRangeOrNotANumberShowsAMessageAndKeepsThePage() throws Exception {
        goTo("5");
        // -1 closes each dialog without pressing a button; the dialog's title and labels must
        // contain the rejected entry.
        assertTrue(ViewerFixture.answerDialog(-1).contains("5"));
        goTo("x");
        assertTrue(ViewerFixture.answerDialog(-1).contains("x"));
        // An empty invokeAndWait lets the queued event work finish first, so the checks below see
        // the state after both entries.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, viewer.state.getCurrentPage());
        assertEquals(1, viewer.decoder.getPageNumber());
        assertEquals("1", counter().getText());
    }

    @Test
    void aTwoDigitPageNumberIsReadWhole() throws Exception {
        // "12" must be read as twelve, which is past the three pages, not as 1, which would be a
        // valid page.
        goTo("12");
        assertTrue(ViewerFixture.answerDialog(-1).contains("12"));
        assertEquals(1, viewer.state.getCurrentPage());
    }

    @Test
    void helpButtonRunsTheHelpCommand() throws Exception {
        // Moving to page 3 first makes the return to page 1 after the help command observable.
        nav(55, 3);
        AbstractButton help = (AbstractButton) viewer.gui.getButtons().getButton(13);
        viewer.click(help);
        assertFalse(help.isEnabled());
        assertFalse(viewer.gui.getWindow().getJMenuBar().getMenu(0).getItem(0).isEnabled());
        assertEquals(1, viewer.decoder.getPageNumber());
    }
}
