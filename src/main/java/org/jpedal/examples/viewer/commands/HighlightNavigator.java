package org.jpedal.examples.viewer.commands;

import java.awt.Rectangle;

import org.jpedal.PageDisplay;
import org.jpedal.PageModel;

/**
 * scrolls the display to a highlighted area
 */
public class HighlightNavigator {

    /** area is {x, y, width, height} in PDF points with y up from the page bottom */
    public static void scrollToHighlight(int[] area, int page, PageModel decoder) {
        PageDisplay display = (PageDisplay) decoder;
        int inset = display.getInsetY();
        float pageWidth = display.getPageData().getWidth(page);
        float pageHeight = display.getPageData().getHeight(page);
        float scaling = (display.getPreferredSize().width - 2 * inset) / pageWidth;

        display.scrollRectToVisible(new Rectangle(inset + (int) (area[0] * scaling),
                inset + (int) ((pageHeight - area[1] - area[3]) * scaling),
                (int) (area[2] * scaling), (int) (area[3] * scaling)));
    }
}
