/*
 * Builds and owns the viewer's window: a tool-bar on top, a desktop of internal frames for
 * documents, the search pane on the right, and a navigation bar with page counter and status line
 * at the bottom. init must run before the search pane and the wired controls exist, and it passes
 * this object to the ActionFactory, the tool-bar managers and the command classes so they can call
 * back into it. One scroll pane wraps the page display and moves into whichever document frame is
 * shown. Dialog methods may be called from any thread.
 */
package org.jpedal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyVetoException;
import java.lang.reflect.InvocationTargetException;
import java.util.function.Supplier;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerController;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.HelpCommand;
import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.examples.viewer.gui.ActionFactory;
import org.jpedal.examples.viewer.gui.ScrollPolicy;
import org.jpedal.examples.viewer.gui.ToolBarManager;
import org.jpedal.examples.viewer.gui.ViewerComponent;
import org.jpedal.examples.viewer.gui.generic.ToolBarHost;
import org.jpedal.examples.viewer.gui.swing.SearchPane;

/**
 * the viewer's window and what it hands out: tool-bar, navigation bar, menu items, resources,
 * the page scroll pane, the search pane and the dialogs
 */
public class GuiHandler {

    /**
     * Button ids added to the top tool-bar, in this order.
     */
    private static final int[] TOOLBAR_IDS = {13, 29};

    /**
     * Button ids added to the navigation bar, in this order.
     */
    private static final int[] NAVIGATION_IDS = {50, 51, 52, 53, 54, 55};

    private final PageModel decoder;

    private final ViewerState values;

    private final JFrame window = new JFrame();

    private final JDesktopPane desktop = new JDesktopPane();

    private final JScrollPane scrollPane;

    private final ToolBarManager buttons = new ToolBarManager();

    private final ToolBarManager navigationBar = new ToolBarManager();

    private final JTextField pageCounter = new JTextField(3);

    private final JLabel pageTotal = new JLabel();

    private final JLabel statusBar = new JLabel();

    private final JPanel southPanel = new JPanel(new BorderLayout());

    private final ViewerResources resources = new ViewerResources();

    private final MenuItems menuItems = new MenuItems();

    private SearchPane searchPane;

    private boolean scrollBetweenPages;

    public GuiHandler(PageModel decoder, ViewerState values) {
        this.decoder = decoder;
        this.values = values;
        // The decoder must also be a Swing component, as it is cast to Component to become the
        // scroll pane's view.
        scrollPane = new JScrollPane((Component) decoder);
    }

    /** build the window with its bars, menu, search pane and desktop and show it */
    public void init(final ViewerController controller) {

        final ActionFactory actions = new ActionFactory(this, values, decoder, controller);

        buttons.init(true);
        for (int id : TOOLBAR_IDS) {
            buttons.addButton(0, "", "", id, controller, this, actions, null, null);
        }
        navigationBar.init(false);
        for (int id : NAVIGATION_IDS) {
            navigationBar.addButton(0, "", "", id, controller, this, actions, null, null);
        }
        // The counter and total go in at component positions 3 and 4 of the navigation bar; typing
        // a page and pressing Enter goes to it through PageNavigator.
        navigationBar.getToolBar().add(pageCounter, 3);
        navigationBar.getToolBar().add(pageTotal, 4);
        pageCounter.addActionListener(e -> PageNavigator.goToPage(pageCounter.getText(), this, values, decoder));

        final JMenuItem help = new JMenuItem();
        help.addActionListener(e -> HelpCommand.showHelp(null, this, controller, decoder));
        menuItems.addMenuItem(31, help);
        final JMenu menu = new JMenu();
        menu.add(help);
        final JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        window.setJMenuBar(menuBar);

        // When page scrolling is on, each wheel event turns one page: rotating down from page 3
        // asks for 4, up asks for 2, and a target outside 1 to the page count, such as 0 from page
        // 1, is ignored; movePages gets the difference of +1 or -1.
        scrollPane.addMouseWheelListener(e -> {
            final int page = values.getCurrentPage() + (e.getWheelRotation() > 0 ? 1 : -1);
            if (scrollBetweenPages && page >= 1 && page <= values.getPageCount()) {
                PageNavigator.movePages(page - values.getCurrentPage(), values, decoder, this);
            }
        });

        // Created here, not in the constructor, so getSearchPane returns null until init has run.
        searchPane = new SearchPane(this, decoder, values);

        southPanel.add(navigationBar.getToolBar(), BorderLayout.CENTER);
        southPanel.add(statusBar, BorderLayout.SOUTH);
        window.add(buttons.getToolBar(), BorderLayout.NORTH);
        window.add(desktop, BorderLayout.CENTER);
        window.add(searchPane, BorderLayout.EAST);
        window.add(southPanel, BorderLayout.SOUTH);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setSize(1000, 800);
        window.setVisible(true);
    }

    /** a new frame on the desktop for a document, titled with its name */
    public JInternalFrame addDocumentFrame(String name) {
        final JInternalFrame frame = new JInternalFrame(name, true, true, true, true);
        desktop.add(frame);
        frame.setVisible(true);
        // A vetoed maximise falls back to sizing the frame to the desktop by hand.
        try {
            frame.setMaximum(true);
        } catch (PropertyVetoException e) {
            frame.setSize(desktop.getSize());
        }
        return frame;
    }

    /** move the page display into the frame of the document it now shows */
    public void showDocument(JInternalFrame frame) {
        // A Swing component has one parent, so adding the shared scroll pane here takes it out of
        // the frame that showed it before.
        frame.add(scrollPane);
        frame.validate();
        frame.repaint();
    }

    /** put the link panel into the status bar */
    public void addLink(JPanel link) {
        southPanel.add(link, BorderLayout.EAST);
    }

    public JFrame getWindow() {
        return window;
    }

    /** the desktop that holds a frame for each open document */
    public Component getFrame() {
        return desktop;
    }

    public PageModel getDecoder() {
        return decoder;
    }

    public ViewerState getValues() {
        return values;
    }

    public ToolBarHost getButtons() {
        return buttons;
    }

    public ToolBarHost getNavigationBar() {
        return navigationBar;
    }

    public MenuItems getMenuItems() {
        return menuItems;
    }

    public ViewerResources getResources() {
        return resources;
    }

    /**
     * Returns the same ViewerResources as getResources.
     */
    public ViewerResources getImageLoader() {
        return resources;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public SearchPane getSearchPane() {
        return searchPane;
    }

    /** the viewer shows no page thumbnails */
    public Component getThumbnailPanel() {
        return null;
    }

    public void setSelectedThumbnail(int index) {
        // no page thumbnails to select
    }

    public void setScrollPolicy(ScrollPolicy policy) {
        // Each policy sets one axis and leaves the other scroll bar's policy unchanged.
        switch (policy) {
            case VERTICAL_NEVER:
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                break;
            case HORIZONTAL_NEVER:
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                break;
            case VERTICAL_AS_NEEDED:
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                break;
            case HORIZONTAL_AS_NEEDED:
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                break;
        }
    }

    /** in single page display the mouse wheel turns the pages */
    public void setScrollBetweenPages(boolean scrollBetweenPages) {
        this.scrollBetweenPages = scrollBetweenPages;
        // Wheel scrolling of the pane is off while the wheel turns pages, so one notch does not
        // both scroll and change page.
        scrollPane.setWheelScrollingEnabled(!scrollBetweenPages);
    }

    /** pages are shown at their own size */
    public float getScaling() {
        return 1f;
    }

    /** page turns are drawn by the display when its turnover option is on */
    public boolean isPageTurnAllowed() {
        return true;
    }

    public void setComponentText(ViewerComponent component, String text) {
        // Only the page counter is handled; text for any other component is ignored.
        if (component == ViewerComponent.PAGECOUNTER2) {
            pageCounter.setText(text);
        }
    }

    /** show the current page and the page count */
    public void updatePageControls() {
        pageCounter.setText(String.valueOf(values.getCurrentPage()));
        pageTotal.setText(String.valueOf(values.getPageCount()));
    }

    public void refreshNavigation() {
        updatePageControls();
        buttons.updateNavigationButtons(this);
    }

    public void refreshView() {
        scrollPane.revalidate();
        scrollPane.repaint();
    }

    public void setStatusMessage(String message) {
        statusBar.setText(message);
    }

    public void showSearchResults(JList list) {
        SearchPane.getResultsPanel(searchPane).setVisible(true);
        list.ensureIndexIsVisible(0);
    }

    public void showMessageDialog(String message) {
        onEventThread(() -> {
            JOptionPane.showMessageDialog(window, message);
            return null;
        });
    }

    public void showMessage(String message, String title, int type) {
        onEventThread(() -> {
            JOptionPane.showMessageDialog(desktop, message, title, type);
            return null;
        });
    }

    public int showConfirm(String message, String title, int optionType, int messageType) {
        return onEventThread(() -> JOptionPane.showConfirmDialog(desktop, message, title, optionType, messageType));
    }

    public String showInputDialog(String message, String title, int type) {
        return onEventThread(() -> JOptionPane.showInputDialog(window, message, title, type));
    }

    /** Swing dialogs belong on the event thread: the background file opener asks for them too */
    @SuppressWarnings("unchecked")
    private static <T> T onEventThread(Supplier<T> dialog) {
        // On the event thread the dialog runs directly, since invokeAndWait throws an Error when
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread())
            return dialog.get();
        // A one-element array carries the answer out of the lambda, which cannot assign a local
        // variable.
        Object[] answer = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> answer[0] = dialog.get());
        } catch (InterruptedException | InvocationTargetException e) {
            // Interruption, or an exception thrown by the dialog, is rethrown unchecked with the
            // cause kept.
            throw new IllegalStateException(e);
        }
        return (T) answer[0];
    }
}
