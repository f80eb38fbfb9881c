/*
 * Moves the viewer between pages. Each public entry (type-in, prompt, first, last, next, previous,
 * skip by 10) turns its request into a signed offset and hands it to movePages. movePages blocks
 * re-entry with commandRunning, then turns forward or backward. The turn methods snap the target
 * to two-page spreads in display modes 3 and 4 and then either apply the page directly or start a
 * TurnoverAnimator thread while navigation is locked. Multi-image documents go through
 * renderPageTurn instead, which uses targetPage and pageMap to pick the image. All state is
 * static, so every caller in the JVM shares it.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Point;

import javax.swing.JOptionPane;

import org.jpedal.PageDisplay;
import org.jpedal.PageModel;
import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.gui.ViewerComponent;
import org.jpedal.gui.GuiHandler;
import org.jpedal.io.PageIndexMapper;
import org.jpedal.utils.DebugLog;
import org.jpedal.utils.Messages;

/**
 * Shared methods to change page or implement page navigation
 * within viewer
 */
public class PageNavigator {

	/**
	 * True while a turnover animation runs. While set, the turn methods apply pages directly
	 * instead of starting a second animation, and the six navigation buttons stay disabled.
	 */
	private static boolean navigationLocked=false;

    /**
     * Seventeen entries filled at class load. The methods below use them as message text and as
     * keys passed to Messages.getMessage.
     */
    private static final String[] strings;

    // Decode the string table
    static {
        // One entry is decoded per pass of the do-loop, and step chooses which slot gets written
        // next. The first pass has step -1 and falls to default, which fills slot 0. After that,
        // each case fills its slot and moves index up by one, until step 15 fills slot 16 and
        // leaves the loop, so slots 0 to 16 are written in order.
        String[] decoded = new String[17];
        String encoded = "";
        int index = 0;
        int step = -1;
        decoding:
        do {
            char[] chars = encoded.toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                // Same idea as the other resource table: a five-key XOR cycle chosen by position
                // modulo 5.
                switch (position % 5) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 73;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 55;
                        break;
                    default:
                        key = 106;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }

            String value;
            value = new String(chars).intern();
            switch (step) {
                case 7:
                    decoded[index] = value;
                    index = 9;
                    step = 8;
                    encoded = "";
                    continue;

                case 3:
                    decoded[index] = value;
                    index = 5;
                    step = 4;
                    encoded = "";
                    continue;

                case 0:
                    decoded[index] = value;
                    index = 2;
                    step = 1;
                    encoded = "";
                    continue;

                case 1:
                    decoded[index] = value;
                    index = 3;
                    step = 2;
                    encoded = "";
                    continue;

                case 2:
                    decoded[index] = value;
                    index = 4;
                    step = 3;
                    encoded = "";
                    continue;

                case 4:
                    decoded[index] = value;
                    index = 6;
                    step = 5;
                    encoded = "";
                    continue;

                case 5:
                    decoded[index] = value;
                    index = 7;
                    step = 6;
                    encoded = "";
                    continue;

                case 6:
                    decoded[index] = value;
                    index = 8;
                    step = 7;
                    encoded = "";
                    continue;

                case 8:
                    decoded[index] = value;
                    index = 10;
                    step = 9;
                    encoded = "";
                    continue;

                case 9:
                    decoded[index] = value;
                    index = 11;
                    step = 10;
                    encoded = "";
                    continue;

                case 10:
                    decoded[index] = value;
                    index = 12;
                    step = 11;
                    encoded = "";
                    continue;

                case 11:
                    decoded[index] = value;
                    index = 13;
                    step = 12;
                    encoded = "";
                    continue;

                case 12:
                    decoded[index] = value;
                    index = 14;
                    step = 13;
                    encoded = "";
                    continue;

                case 13:
                    decoded[index] = value;
                    index = 15;
                    step = 14;
                    encoded = "";
                    continue;

                case 14:
                    decoded[index] = value;
                    index = 16;
                    step = 15;
                    encoded = "";
                    continue;

                case 15:
                    decoded[index] = value;
                    break decoding;

                default:
                    decoded[index] = value;
                    index = 1;
                    step = 0;
                    encoded = "";
                    continue;
            }
        } while (true);
        strings = decoded;
        // targetPage is declared later with no initializer, so -1 here is its value until
        // setTargetPage or renderPageTurn changes it.
        targetPage = -1;
    }

    /**
     * Re-entry guard. movePages sets and clears it, applyPage clears it in modes 2 and 3, and both
     * turn methods clear it when the target page is unavailable.
     */
    private static boolean commandRunning = false;

    /**
     * Parses the typed page, rejects unavailable or out-of-range pages, and snaps the page to a
     * spread in modes 3 and 4. It then moves by the difference from the current page. When the
     * page is out of range or an exception is caught, the target falls back to the current page,
     * so the offset is zero and movePages returns at once.
     */
    public static void goToPage(String pageStr, GuiHandler guiHandler, ViewerState viewerState, PageModel pageModel) {
        // A limit of 1 makes split return the whole input as one element, so parts[0] is the full
        // text.
        String parts[] = pageStr.split("", 1);
        int pageToGoTo;
        try {
            pageToGoTo = Integer.parseInt(parts[0]);

            // An unavailable page shows a message and resets the counter text to the current page,
            // then returns without moving.
            if (!pageModel.isPageAvailable(pageToGoTo)) {
                guiHandler.showMessageDialog(strings[5] + pageToGoTo + strings[3]);
                guiHandler.setComponentText(ViewerComponent.PAGECOUNTER2, String.valueOf(viewerState.getCurrentPage()));
                return;
            }

            // In mode 4 with no separate cover, an even page drops by one, so 6 becomes 5. In the
            // other cases an odd page other than 1 drops by one, so 7 becomes 6. In mode 3 with no
            // separate cover, an even page also drops, so 6 becomes 5.
            if ((pageModel.getDisplayMode() == 4) || (pageModel.getDisplayMode() == 3)) {
                if ((pageModel.getDisplay().isEnabled(DisplayOption.SEPARATE_COVER) == false) && (pageModel.getDisplayMode() == 4)) {
                    if ((pageToGoTo & 1) == 0) { //even
                        pageToGoTo--;
                    }
                } else if (((pageToGoTo & 1) == 1) && (pageToGoTo != 1)) { //odd
                    pageToGoTo--;
                } else if ((pageModel.getDisplay().isEnabled(DisplayOption.SEPARATE_COVER) == false) && ((pageToGoTo & 1) == 0)) {
                    pageToGoTo--;
                }

            }

            // A page that is still outside 1 to the page count after snapping reports the valid
            // range and keeps the current page.
            if ((pageToGoTo > pageModel.getPageCount()) || (pageToGoTo < 1)) {
                guiHandler.showMessageDialog(Messages.getMessage(strings[2]) + ' ' + parts[0] + ' ' + Messages.getMessage(strings[6]) + ' ' + pageModel.getPageCount());

                pageToGoTo = viewerState.getCurrentPage();

                guiHandler.updatePageControls();
            }
        } catch (Exception e) {
            guiHandler.showMessageDialog('>' + parts[0] + strings[4] + Messages.getMessage(strings[1]) + ' ' + e);
            pageToGoTo = viewerState.getCurrentPage();
            guiHandler.setComponentText(ViewerComponent.PAGECOUNTER2, String.valueOf(viewerState.getCurrentPage()));
        }
        movePages(pageToGoTo - viewerState.getCurrentPage(), viewerState, pageModel, guiHandler);

        if (pageModel.getDisplayMode() == 5)
            movePages(0, viewerState, pageModel, guiHandler);


    }

    /**
     * With null args the user is asked for a page, and cancelling returns null and does nothing.
     * Otherwise the first element is cast to String and used as the page text.
     */
    public static void promptGoToPage(Object[] args, GuiHandler guiHandler, ViewerState viewerState, PageModel pageModel) {
        if (args == null) {
            String page = guiHandler.showInputDialog(Messages.getMessage(strings[15]), Messages.getMessage(strings[14]), JOptionPane.QUESTION_MESSAGE);

            if (page != null) {
                goToPage(page, guiHandler, viewerState, pageModel);
            }
        } else {
            goToPage((String) args[0], guiHandler, viewerState, pageModel);
        }
    }

    public static void goToLastPage(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {
        if (args == null) {

            // Acts only with a file open, more than one page, and the current page before the end.
            // For example, 12 pages while on page 4 gives an offset of 8.
            if (viewerState.getSelectedFile() != null) {
                int end = viewerState.getPageCount();
                if (end > 1) {
                    int offset = end - viewerState.getCurrentPage();
                    if (offset > 0) {
                        movePages(offset, viewerState, pageModel, guiHandler);
                    }
                }
            }
        }
    }

    public static void goToFirstPage(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {

        int offset;

        if (args == null) {

            if (viewerState.getSelectedFile() != null) {

                if (viewerState.getPageCount() > 1) {

                    if (viewerState.getCurrentPage() != 1) {
                        // Negative count of the pages before the current one: from page 9 the
                        // offset is -8, which lands on page 1.
                        offset = -(viewerState.getCurrentPage() - 1);

                        movePages(offset, viewerState, pageModel, guiHandler);
                    }
                }
            }
        }
    }

    public static void skipForward10(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {
        if (args == null) {
            // Near the end it moves only to the last page: with 25 pages on page 20, 30 is past
            // the end, so the offset is 25 - 20 = 5.
            if (viewerState.getSelectedFile() == null) { //ignore is file not open
            } else if (viewerState.getPageCount() < (viewerState.getCurrentPage() + 10))
                movePages(viewerState.getPageCount() - viewerState.getCurrentPage(), viewerState, pageModel, guiHandler);
            else
                movePages(10, viewerState, pageModel, guiHandler);
        }
    }

    public static void nextPage(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {

        if (args == null) {
            if (viewerState.getSelectedFile() == null) { //ignore is file not open
            } else
                movePages(1, viewerState, pageModel, guiHandler);

        } else {
            // With args, the first element is parsed as the number of pages to move forward, and a
            // bad number throws NumberFormatException to the caller.
            if (viewerState.getSelectedFile() != null)
                movePages(Integer.parseInt((String) args[0]), viewerState, pageModel, guiHandler);
            // Blocks the calling thread, checking every 5 seconds, until ViewerState stops
            // reporting processing.
            while (ViewerState.isProcessing()) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
         if (DebugLog.isEnabled())
                    DebugLog.write(strings[16]+ e);
                }
            }
        }
    }

    public static void previousPage(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {

        if (args == null) {
            if (viewerState.getSelectedFile() == null) { //ignore is file not open
            } else
                movePages(-1, viewerState, pageModel, guiHandler);

        } else {
            // Same as nextPage with args, except the parsed count is negated to move backward.
            if (viewerState.getSelectedFile() != null)
                movePages(-Integer.parseInt((String) args[0]), viewerState, pageModel, guiHandler);
            while (ViewerState.isProcessing()) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {

             if (DebugLog.isEnabled())
                    DebugLog.write(strings[0]+ e);
                }
            }
        }
    }

    public static void skipBack10(Object[] args, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {

        if (args == null) {

            // From pages 1 to 10 it moves to page 1: from page 7 the offset is -6, and from page 1
            // it is 0, so movePages returns at once.
            if (viewerState.getSelectedFile() == null) { //ignore is file not open
            } else if (viewerState.getCurrentPage() <= 10)
                movePages(-(viewerState.getCurrentPage() - 1), viewerState, pageModel, guiHandler);
            else
                movePages(-10, viewerState, pageModel, guiHandler);
        }

    }

    /**
     * In modes 3 and 4, a single step becomes a full spread. Minus 1 becomes minus 2 except from
     * page 2, and plus 1 becomes plus 2 except from the second-last page. For example, mode 4 on
     * page 4 of 10 with step 1 gives 6, and page 9 of 10 gives 10. Larger steps and other modes
     * are simply added, so page 4 with step 10 gives 14.
     */
    private static int adjustPageForMode(int displayMode, int page, int pageCount, int step) {
        int direction = step;

        int value = page;

        if (displayMode == 4 || displayMode == 3) {

            if (direction == -1 && value != 2)
                direction = -2;

            if (direction == 1 && value != (pageCount - 1))
                direction = 2;

        }

        value = value + direction;
        return value;
    }

    private static void animateTurnover(PageDisplay pageDisplay, GuiHandler guiHandler, ViewerState viewerState, int value, boolean leftSide) {

        // Page 1's size is used for the geometry. Width and height swap when its rotation modulo
        // 180 is 90, which covers 90 and 270.
        float width = pageDisplay.getPageData().getWidth(1);
        float height = pageDisplay.getPageData().getHeight(1);

        if (pageDisplay.getPageData().getRotation(1) % 180 == 90) {
            float h = width;
            width = height;
            height = h;
        }

        Point viewCentre = new Point();
        // With W the visible width, the centre point sits at W/2 minus one page width for a left
        // turn, or W/2 plus one width for a right turn.
        viewCentre.x = (int) (pageDisplay.getVisibleRect().getWidth() / 2);
        if (leftSide)
            viewCentre.x -= width;
        else
            viewCentre.x += width;

        viewCentre.y = (int) (pageDisplay.getInsetY() + height);

        Point mousePoint = new Point();
        // The mouse point starts at W/2 plus one width. A left turn then moves it to W/2 plus two
        // widths, and a right turn moves it back to W/2.
        mousePoint.x = (int) ((pageDisplay.getVisibleRect().getWidth() / 2) + width);
        if (leftSide)
            mousePoint.x += width;
        else
            mousePoint.x -= width;
        mousePoint.y = (int) (pageDisplay.getInsetY() + height);

        Thread turnOverThread = new TurnoverAnimator(leftSide, mousePoint, viewCentre, pageDisplay, viewerState, value, guiHandler);
        // As a daemon thread, the animation does not keep the JVM alive.
        turnOverThread.setDaemon(true);
        // Locks navigation before the thread starts, so the buttons are disabled for the whole
        // animation.
        setNavigationLocked(true, guiHandler);
        turnOverThread.start();

    }

    /**
     * Stores the new page first, because both branches read it back. Modes 2 and 3 refresh the
     * whole view and clear the guard. Other modes show a status line, pass the scaling and page to
     * setPageParameters, and refresh only when ViewerState asks for it.
     */
    private static void applyPage(PageModel pageModel, GuiHandler guiHandler, ViewerState viewerState, int value) {
        viewerState.setCurrentPage(value);

        if (pageModel.getDisplayMode() == 2 || pageModel.getDisplayMode() == 3) {
            guiHandler.refreshView();
            guiHandler.updatePageControls();
            commandRunning = false;
        } else {
            guiHandler.setStatusMessage(strings[7] + viewerState.getCurrentPage());
            pageModel.setPageParameters(guiHandler.getScaling(), viewerState.getCurrentPage());

            if (viewerState.isRefreshRequired()) {
                guiHandler.refreshView();
            }
        }
    }

    /**
     * Checks run in order: the adjusted page must be available (otherwise the guard is cleared),
     * there must be no processing in progress, and the page must not be past the end. Multi-image
     * documents are then delegated to renderPageTurn. After that the page is snapped to a spread,
     * and in mode 4 the offset is recounted in spreads, so 1 means the next spread.
     */
    private static void turnPagesForward(int offset, ViewerState viewerState,
            PageModel pageModel, GuiHandler guiHandler) { // move forward

        {

            int newPage = adjustPageForMode(pageModel.getDisplayMode(), viewerState.getCurrentPage(),
                    pageModel.getPageCount(), offset);

            if (!pageModel.isPageAvailable(newPage)) {
                guiHandler.showMessageDialog(strings[9] + newPage + strings[8]);
                commandRunning = false;
                return;
            }

            if(ViewerState.isProcessing()){
                guiHandler.showMessageDialog(Messages.getMessage(strings[10]));
                return;
            }

            if (newPage > viewerState.getPageCount()) {
                return;
            }

            if (viewerState.isMultiImage()) {
                renderPageTurn(viewerState, pageModel, guiHandler, offset, newPage);
                return;
            }

            if (((pageModel.getDisplayMode() == 4) || (pageModel.getDisplayMode() == 3))) {
                if ((pageModel.getDisplay().isEnabled(DisplayOption.SEPARATE_COVER) == false)
                        && (pageModel.getDisplayMode() == 4)) { //adjust for cover
                    if ((newPage & 1) == 0) { //even
                        newPage--;
                    }

                    // Without a separate cover, spreads are (1,2), (3,4) and so on, numbered by
                    // (p+1)/2. From page 3 to page 5 this gives 3 - 2 = 1.
                    offset = ((newPage + 1) / 2 - ((viewerState.getCurrentPage() + 1) / 2));

                } else {

                    if (newPage > viewerState.getPageCount()) {
                        // The clamp to the page count comes before the odd-page snap, so the snap
                        // always works on an existing page number.
                        newPage = viewerState.getPageCount();
                    }

                    if ((newPage & 1) == 1) { //odd
                        if (newPage != 1) {
                            newPage--;
                        }
                    }

                    if (pageModel.getDisplayMode() == 4) {
                        // With a separate cover, spreads are (1), (2,3), (4,5), numbered by p/2.
                        // From page 2 to page 4 this gives 2 - 1 = 1. Mode 3 keeps the caller's
                        // offset.
                        offset = ((newPage / 2) - (viewerState.getCurrentPage() / 2));
                    }

                }
            }

            // Animates only a one-spread forward step in mode 4 with turnover enabled, page count
            // not 2, and page turns allowed. The target must be in a different p/2 spread, pages
            // must share one size, and no animation may already be running. Every other case
            // applies the page at once.
            if ((offset == 1) && (pageModel.getDisplayMode() == 4) && (pageModel.getDisplay().isEnabled(DisplayOption.TURNOVER_ON)) && (pageModel.getPageCount() != 2) && guiHandler.isPageTurnAllowed() &&
                    (newPage / 2 != viewerState.getCurrentPage() / 2) && !pageModel.getPageData().hasMultipleSizes() && !navigationLocked) {
                animateTurnover((PageDisplay) pageModel,  guiHandler,  viewerState,  newPage, false);
            } else {
                applyPage(pageModel, guiHandler, viewerState, newPage);
            }
        }
    }

    /**
     * Mirrors turnPagesForward for negative offsets. It uses the same checks, except the lower
     * bound is page 1. The spread logic here applies only in modes 3 and 4, because the if has no
     * braces and its body is the if-else below.
     */
    private static void turnPagesBackward(int offset, ViewerState viewerState,
            PageModel pageModel, GuiHandler guiHandler) {

        { // move back

            int newPage = adjustPageForMode(pageModel.getDisplayMode(), viewerState.getCurrentPage(),
                    pageModel.getPageCount(), offset);

            if (!pageModel.isPageAvailable(newPage)) {
                guiHandler.showMessageDialog(strings[12] + newPage + strings[13]);
                commandRunning = false;
                return;
            }

            if(ViewerState.isProcessing()){
                guiHandler.showMessageDialog(Messages.getMessage(strings[11]));
                return;
            }

            if (newPage < 1) {
                return;
            }

            if (viewerState.isMultiImage()) {
                renderPageTurn(viewerState, pageModel, guiHandler, offset, newPage);
                return;
            }

            if (((pageModel.getDisplayMode() == 4) || (pageModel.getDisplayMode() == 3)))
                if ((pageModel.getDisplay().isEnabled(DisplayOption.SEPARATE_COVER) == false)
                        && (pageModel.getDisplayMode() == 4)) { //adjust for cover
                    if ((newPage & 1) == 0) { //even
                        newPage--;
                    }

                    if (pageModel.getDisplayMode() == 4) {
                        offset = ((newPage + 1) / 2 - ((viewerState.getCurrentPage() + 1) / 2));
                    }

                } else {
                    // With a separate cover, moving back from page 2 gives page 1 (a difference of
                    // -1). It then drops to 0, is clamped back to 1, and so shows the lone cover.
                    if (newPage - viewerState.getCurrentPage() == -1) {
                        newPage--;
                    }

                    if (newPage < 1) {
                        newPage = 1;
                    }

                    if ((newPage & 1) == 1) { //odd
                        if (newPage != 1) {
                            newPage--;
                        }
                    }

                    if (pageModel.getDisplayMode() == 4) {
                        offset = ((newPage / 2) - (viewerState.getCurrentPage() / 2));
                    }

                }

            // For a backward animation the new page must also not be the page just before the
            // current one, unless it is page 1.
            if ((offset == -1) && (pageModel.getDisplayMode() == 4) && (pageModel.getDisplay().isEnabled(DisplayOption.TURNOVER_ON)) && guiHandler.isPageTurnAllowed() &&
                    (pageModel.getPageCount() != 2) && (newPage != viewerState.getCurrentPage() - 1 || newPage == 1) &&
                    !pageModel.getPageData().hasMultipleSizes() && !navigationLocked) {
                animateTurnover((PageDisplay) pageModel,  guiHandler,  viewerState,  newPage, true);
            } else {
                applyPage(pageModel, guiHandler, viewerState, newPage);
            }
        }

    }


    /**
     * Single entry point for all page changes. A zero offset or a call made while another is
     * running is ignored. After turning, the thumbnail index is set to page minus 1 because
     * thumbnails count from 0. The buttons and page controls are then refreshed and the guard is
     * cleared, even if a turn method already cleared it.
     */
    public static void movePages(int offset, ViewerState viewerState, PageModel pageModel, GuiHandler guiHandler) {
        if (offset == 0) {
            return;
        }

        if (commandRunning) {
            return;
        }

        commandRunning = true;

        if (offset > 0) {
            turnPagesForward(offset, viewerState, pageModel, guiHandler);
        } else { //move back
            turnPagesBackward(offset, viewerState, pageModel, guiHandler);
        }

        if (guiHandler.getThumbnailPanel() != null) {
            guiHandler.setSelectedThumbnail(viewerState.getCurrentPage() - 1);
        }

        guiHandler.getButtons().updateNavigationButtons(guiHandler);
        guiHandler.updatePageControls();

        commandRunning = false;

    }

    /**
     * Steps the image index from targetPage. With targetPage 3 and offset 1, the index is 3. The
     * view is redrawn from that index, then targetPage becomes index + 1 = 4, so the next turn
     * continues from there.
     */
    private static void renderPageTurn(ViewerState viewerState, PageModel pageModel,
                                       GuiHandler guiHandler, int pageTurnOffset, int newPage) {

        // Select the image index relative to the target page
        viewerState.setImageIndex(targetPage-1+pageTurnOffset);

        updatePageView(viewerState, pageModel);

        viewerState.setCurrentPage(newPage);

        targetPage = viewerState.getImageIndex() + 1;

        guiHandler.updatePageControls();

        ((PageDisplay) pageModel).repaint();
    }

    /**
     * Does nothing until setPageMap supplies a mapper. When the mapper returns null, that null is
     * still stored as the image, but the renderer and display are left alone.
     */
    public static void updatePageView(ViewerState viewerState, PageModel pageModel) {
        if (pageMap != null) {
            viewerState.setImage(pageMap.getImage(viewerState.getImageIndex()));
            if (viewerState.getImage() != null) {
                pageModel.getRenderer().flush();
                pageModel.getDisplay().refreshDisplay();
                PageViewUpdater.update(pageModel, viewerState);
            }
        }
    }

    /**
     * Locking disables the six buttons 50 to 55. Unlocking does not simply re-enable them; it
     * leaves their states to updateNavigationButtons.
     */
    public static void setNavigationLocked(boolean locked, GuiHandler guiHandler) {
        navigationLocked = locked;
        if (locked) {
            guiHandler.getButtons().getButton(53).setEnabled(false);
            guiHandler.getButtons().getButton(52).setEnabled(false);
            guiHandler.getButtons().getButton(54).setEnabled(false);
            guiHandler.getButtons().getButton(51).setEnabled(false);
            guiHandler.getButtons().getButton(55).setEnabled(false);
            guiHandler.getButtons().getButton(50).setEnabled(false);
        } else {
            guiHandler.getButtons().updateNavigationButtons(guiHandler);
        }
    }

    public static boolean isNavigationLocked() {
        return navigationLocked;
    }

    public static void setTargetPage(int targetPage) {
        PageNavigator.targetPage = targetPage;
    }

    /**
     * Page whose image renderPageTurn steps from, then rewrites after each multi-image turn.
     */
    private static int targetPage;

    public static PageIndexMapper getPageMap() {
        return pageMap;
    }

    public static void setPageMap(PageIndexMapper pageMap) {
        PageNavigator.pageMap = pageMap;
    }

    /**
     * Supplies images by index for multi-image documents. While it is null, updatePageView has no
     * effect.
     */
    private static PageIndexMapper pageMap;
}
