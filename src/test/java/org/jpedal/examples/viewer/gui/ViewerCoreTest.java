/*
 * Drives the viewer through a ViewerFixture to check two things: how opening a list of files copes
 * with one that fails, and how the link label reacts to clicks. Each test gets a fresh viewer and
 * a temp folder holding one valid PDF and one text file named as a PDF, and the viewer is closed
 * afterwards. Dialogs are answered through the fixture. Open windows are read back as the titles
 * of the desktop pane's internal frames.
 */
package org.jpedal.examples.viewer.gui;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mockStatic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import org.jpedal.examples.viewer.ViewerFixture;
import org.jpedal.utils.UrlOpener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class ViewerCoreTest {

    /**
     * JUnit creates a new folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    ViewerFixture viewer;

    /**
     * good is the path of a valid PDF written by the fixture; bad is the path of a plain text file
     * with a .pdf name.
     */
    String good, bad;

    @BeforeEach
    void start() throws Exception {
        viewer = new ViewerFixture();
        good = ViewerFixture.pdf(dir);
        bad = Files.writeString(dir.resolve("bad.pdf"), "no pdf").toString();
    }

    @AfterEach
    void close() throws Exception {
        viewer.close();
    }

    /**
     * The frame from the GUI is cast to JDesktopPane, and the tests treat each internal frame's
     * title as the path of the file it shows.
     */
    private List<String> titles() {
        return Arrays.stream(((JDesktopPane) viewer.gui.getFrame()).getAllFrames()).map(JInternalFrame::getTitle).toList();
    }

    @Test
    void openingAListClosesTheFrameOfAFileThatFails() throws Exception {
        viewer.core.openFiles(List.of(good, bad));
        // The failure dialog's text starts with the bad path. Answering with option 0 lets the
        // list go on, and the frame opened for the bad file is removed so only the good one is
        // left.
        assertTrue(ViewerFixture.answerDialog(0).startsWith(bad));
        ViewerFixture.waitFor(() -> titles().equals(List.of(good)));
        // The good file stays selected and sits on its first page.
        assertEquals(good, viewer.state.getSelectedFile());
        assertEquals(1, viewer.decoder.getPageNumber());
    }

    @Test
    void aFailingFileStopsTheListWhenTheUserSaysNoAndAloneOnlyTellsOfIt() throws Exception {
        viewer.core.openFiles(List.of(bad, good));
        // Answering with option 1 stops the list, so the good file after the bad one is never
        // opened.
        ViewerFixture.answerDialog(1);
        ViewerFixture.waitFor(() -> titles().isEmpty());
        // The extra wait gives a late open of the good file time to show up before the check.
        Thread.sleep(500);
        assertEquals(List.of(), titles());
        assertNull(viewer.state.getSelectedFile());

        // With a single failing file the dialog is answered with -1, and it only reports the
        // failure: no frame stays open.
        viewer.core.openFiles(List.of(bad));
        assertTrue(ViewerFixture.answerDialog(-1).startsWith(bad));
        ViewerFixture.waitFor(() -> titles().isEmpty());
    }

    /**
     * Depth-first search of the component tree for the first JPanel with a LinkCursorListener
     * among its mouse listeners, returning null if there is none. A branch that holds a match is
     * searched twice, once to test it and once to return the result.
     */
    private static JPanel link(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JPanel && Arrays.stream(k.getMouseListeners()).anyMatch(l -> l instanceof LinkCursorListener))
                return (JPanel) k;
            if (k instanceof Container && link((Container) k) != null)
                return link((Container) k);
        }
        return null;
    }

    @Test
    void theLinkLabelOpensItsLinkOrTellsWhyNot() throws Exception {
        JPanel link = link(viewer.gui.getWindow().getContentPane());
        // One click event at (0,0) with a click count of 1 is reused for the entered call and for
        // both dispatches.
        MouseEvent event = new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
        // Calling mouseEntered directly on every listener gives the label its hand cursor without
        // any real mouse movement.
        for (java.awt.event.MouseListener l : link.getMouseListeners())
            l.mouseEntered(event);
        assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());

        // The static mock lasts only inside this block, so calls to UrlOpener.open are recorded
        // and do not launch anything.
        try (MockedStatic<UrlOpener> opener = mockStatic(UrlOpener.class)) {
            link.dispatchEvent(event);
            // The verify fixes the exact argument the click passes to UrlOpener.open.
            opener.verify(() -> UrlOpener.open(""));

            // From here open throws, so the click has to show an error dialog.
            opener.when(() -> UrlOpener.open(anyString())).thenThrow(new Exception());
            // The dialog is answered from a second thread so it can be closed while the dispatch
            // below is still running on this one.
            Thread answer = new Thread(() -> {
                try {
                    ViewerFixture.answerDialog(-1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            answer.start();
            link.dispatchEvent(event);
            // The wait lasts up to a minute; if the thread is still alive after that, no dialog
            // came up for it to answer.
            answer.join(60000);
            assertFalse(answer.isAlive());
        }
    }
}
