/*
 * Sets up a running viewer for UI tests. The Viewer is built on the Swing event thread, and its
 * decoder, state, GUI handler and core are kept for assertions. The fixture also writes a
 * three-page PDF with PDFBox, opens it and polls until the state reports it selected. It clicks
 * buttons on the event thread, and finds, reads and answers whichever dialog shows. All of its
 * waiting is polling with a 60-second limit.
 */
package org.jpedal.examples.viewer;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ViewerCore;
import org.jpedal.gui.GuiHandler;

/** a viewer started as its main class starts it, a 3-page PDF to open, and the dialogs it shows */
public class ViewerFixture {

    public final PdfDecoder decoder;
    public final ViewerState state;
    public final GuiHandler gui;
    public final ViewerCore core;

    /**
     * The Viewer is built on the event thread through invokeAndWait; the one-element array carries
     * it out of the lambda, which cannot assign a local variable.
     */
    public ViewerFixture() throws Exception {
        Viewer[] viewer = new Viewer[1];
        SwingUtilities.invokeAndWait(() -> viewer[0] = new Viewer());
        decoder = viewer[0].decoder;
        state = viewer[0].state;
        gui = viewer[0].gui;
        core = viewer[0].core;
    }

    /** pages with "Alpha page one", "Beta page two target", "Gamma page three" at (72, 700) */
    public static String pdf(Path dir) throws Exception {
        Path file = dir.resolve("three.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Each page gets one line of Helvetica at 24 points.
            for (String line : new String[]{"Alpha page one", "Beta page two target", "Gamma page three"}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
                    cs.newLineAtOffset(72, 700);
                    cs.showText(line);
                    cs.endText();
                }
            }
            doc.save(file.toFile());
        }
        return file.toString();
    }

    public void openAndWait(String file) throws Exception {
        // After opening, the state is polled until its selected file equals this path, so callers
        // start with the document loaded.
        core.openFiles(java.util.List.of(file));
        waitFor(() -> file.equals(state.getSelectedFile()));
    }

    public void click(AbstractButton button) throws Exception {
        // invokeAndWait blocks until doClick, and the action listeners it fires, have run on the
        // event thread.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> gui.getWindow().dispose());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 60 000 ms and throws AssertionError on timeout; the
        // condition runs on the calling thread, not the event thread.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** waits for a dialog, presses its button (or closes it for -1) and returns its title and label texts */
    public static String answerDialog(int button) throws Exception {
        JDialog[] found = new JDialog[1];
        waitFor(() -> {
            // All windows are scanned on each poll; if several dialogs are showing, the last one
            // listed is kept.
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        // String.valueOf turns a null title into the text "null".
        StringBuilder text = new StringBuilder(String.valueOf(found[0].getTitle()));
        texts(found[0].getContentPane(), text);
        // button is a zero-based index among the dialog's JButtons, counted depth-first; a
        // negative value disposes the dialog instead.
        SwingUtilities.invokeAndWait(() -> {
            if (button < 0)
                found[0].dispose();
            else
                buttons(found[0].getContentPane(), new int[]{button});
        });
        return text.toString();
    }

    private static void texts(Container c, StringBuilder text) {
        for (java.awt.Component k : c.getComponents()) {
            // A JLabel is itself a Container, so it is both recorded and then searched further.
            if (k instanceof JLabel)
                text.append('|').append(((JLabel) k).getText());
            if (k instanceof Container)
                texts((Container) k, text);
        }
    }

    private static void buttons(Container c, int[] left) {
        for (java.awt.Component k : c.getComponents()) {
            // left is shared across the recursion, so the count runs over all JButtons
            // depth-first, and only the one that finds it at zero is clicked; for example, 1
            // clicks the second button.
            if (k instanceof JButton && left[0]-- == 0)
                ((JButton) k).doClick();
            else if (k instanceof Container)
                buttons((Container) k, left);
        }
    }
}
