/*
 * Handles the viewer's file opening. The constructor registers this object as host.opener so that
 * FileOpener can call open, and it adds a link panel to the gui. openFiles hands the names to a
 * FileOpener started in the background. open records the name and adds a frame, then loads the PDF
 * while the processing flag is set. It then sets the page count and page 1, shows the frame and
 * enables the related controls.
 */
package org.jpedal.examples.viewer.gui;

import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.exception.PdfException;

/**
 * opens files into the viewer's window and tells the user
 */
public class ViewerCore {

    private final ViewerHost host;

    private final PageModel decoder;

    public ViewerCore(final ViewerHost host, final PageModel decoder) {
        this.host = host;
        this.decoder = decoder;
        // This has to be set before openFiles runs, because FileOpener calls host.opener.open for
        // each name.
        host.opener = this;

        final JPanel link = new JPanel();
        link.add(new JLabel());
        link.addMouseListener(new LinkCursorListener(this, link));
        host.gui.addLink(link);
    }

    /** open the files one after the other in the background */
    public void openFiles(final List<String> names) {
        new FileOpener(host, names).start();
    }

    /** open a file in a frame of its own and show its first page */
    public void open(final String name) throws PdfException {
        host.values.setFileName(name);
        final JInternalFrame frame = host.gui.addDocumentFrame(name);

        // The finally clears the processing flag even when openPdfFile throws. The exception then
        // leaves open before the page count, controls or selected file change.
        ViewerState.setProcessing(true);
        try {
            decoder.openPdfFile(name);
        } finally {
            ViewerState.setProcessing(false);
        }

        host.values.setPageCount(decoder.getPageCount());
        host.values.setCurrentPage(1);
        decoder.setPageParameters(host.gui.getScaling(), 1);
        host.gui.getResources().addLocation(name);
        host.gui.showDocument(frame);

        host.gui.getMenuItems().setMenuItem(31, true);
        host.gui.getButtons().getButton(13).setEnabled(true);
        host.gui.refreshNavigation();
        // Set last, so isRefreshRequired only turns true once the document has been shown and the
        // controls updated.
        host.values.setSelectedFile(name);
    }

    public void showMessage(final String message) {
        host.gui.showMessageDialog(message);
    }
}
