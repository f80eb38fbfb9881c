package org.jpedal.examples.viewer;

import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ViewerCore;
import org.jpedal.examples.viewer.gui.ViewerHost;
import org.jpedal.gui.GuiHandler;

/**
 * the PDF viewer: opens the PDF files named on the command line, each in a frame of its own,
 * and shows their first page
 */
public class Viewer {

    final PdfDecoder decoder = new PdfDecoder(true);

    final ViewerState state = new ViewerState();

    final GuiHandler gui = new GuiHandler(decoder, state);

    final ViewerController controller = new ViewerController();

    final ViewerCore core;

    Viewer() {
        gui.init(controller);
        ViewerHost host = new ViewerHost();
        host.gui = gui;
        host.values = state;
        core = new ViewerCore(host, decoder);
    }

    public static void main(String[] args) throws Exception {
        final Viewer[] viewer = new Viewer[1];
        SwingUtilities.invokeAndWait(() -> viewer[0] = new Viewer());
        viewer[0].core.openFiles(Arrays.asList(args));
    }
}
