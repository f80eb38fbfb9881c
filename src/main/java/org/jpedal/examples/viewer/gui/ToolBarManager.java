/*
 * Owns one Swing tool bar and a fixed set of twenty ToolBarButton fields, each reachable by a
 * numeric id through getButton. init creates every button and then calls configure to style the
 * bar. Each later addButton call fetches the button for an id, names it from the static string
 * table, wires its listeners, loads its icon and places it on the main, multi or custom bar
 * according to type and layout. The enabling methods and updateNavigationButtons keep the
 * navigation buttons in step with the current page, and updateSeparators hides separators that
 * lack visible neighbours. init must run before any method that touches a button, because the
 * button fields stay null until then; release nulls them again.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.gui.generic.ToolBarButton;
import org.jpedal.examples.viewer.gui.generic.ToolBarHost;
import org.jpedal.examples.viewer.gui.generic.ToolBarPosition;
import org.jpedal.examples.viewer.gui.swing.SwingToolBarButton;
import org.jpedal.gui.GuiHandler;

public class ToolBarManager implements ToolBarHost {

    /**
     * Created together with the manager so that configure and addButton always have a bar to work
     * on, until release sets it to null.
     */
    private JToolBar toolBar = new JToolBar();

    /**
     * Items are cast to JMenuItem in selectButton and setModeButtonsEnabled, so anything added to
     * this group through getButtonGroup must be a JMenuItem.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Each field is reached through the id equal to its numeric suffix, for example getButton(29)
     * returns button29; all are created in init.
     */
    private ToolBarButton button29, button19, button18;

    private ToolBarButton button12, button10, button6, button9, button1;

    private ToolBarButton button13, button57;

    private ToolBarButton button58, button59, button60, button61;

    private ToolBarButton button50, button51, button52;

    private ToolBarButton button53, button54, button55;

    /**
     * Recorded by init; when false, setModeButtonsEnabled returns without touching anything.
     */
    private boolean extended;

    /**
     * create the buttons and configure the tool-bar
     */
    public void init(boolean extended) {

        // The flag is stored before any button exists, so later calls to setModeButtonsEnabled see
        // the mode chosen here.
        this.extended = extended;

        button18 = new SwingToolBarButton();
        button19 = new SwingToolBarButton();
        button12 = new SwingToolBarButton();
        button50 = new SwingToolBarButton();
        button51 = new SwingToolBarButton();
        button52 = new SwingToolBarButton();
        button53 = new SwingToolBarButton();
        button54 = new SwingToolBarButton();
        button55 = new SwingToolBarButton();
        button13 = new SwingToolBarButton();
        button57 = new SwingToolBarButton();
        button58 = new SwingToolBarButton();
        button59 = new SwingToolBarButton();
        button60 = new SwingToolBarButton();
        button61 = new SwingToolBarButton();
        button10 = new SwingToolBarButton();
        button6 = new SwingToolBarButton();
        button9 = new SwingToolBarButton();
        button1 = new SwingToolBarButton();
        button29 = new SwingToolBarButton();

        // Styling runs after the buttons exist, although it touches only the bar itself.
        configure();
    }

    /**
     * return the button associated with a specific id
     */
    @Override
    public ToolBarButton getButton(final int id) {

        // Ids not listed fall through to null, so callers must pass one of the twenty ids covered
        // here.
        switch (id) {

            case 1:
                return button1;

            case 6:
                return button6;

            case 9:
                return button9;

            case 10:
                return button10;

            case 12:
                return button12;

            case 13:
                return button13;

            case 18:
                return button18;

            case 19:
                return button19;

            case 29:
                return button29;

            case 50:
                return button50;

            case 51:
                return button51;

            case 52:
                return button52;

            case 53:
                return button53;

            case 54:
                return button54;

            case 55:
                return button55;

            case 57:
                return button57;

            case 58:
                return button58;

            case 59:
                return button59;

            case 60:
                return button60;

            case 61:
                return button61;

        }

        return null;
    }

    /**
     * release all resources
     */
    public void release() {

        // Nulls the listed button fields along with the group and the bar; any later call that
        // uses toolBar, such as setVisible or addButton, will then throw a NullPointerException.
        button12 = null;
        button19 = null;
        button18 = null;
        button50 = null;
        button51 = null;
        button52 = null;
        button53 = null;
        button54 = null;
        button55 = null;
        button57 = null;
        button58 = null;
        button59 = null;
        button60 = null;
        button61 = null;
        button13 = null;
        buttonGroup = null;
        // The bar is emptied before its reference is dropped, so any parent that still holds it
        // shows no stale buttons.
        if (toolBar != null) {
            toolBar.removeAll();
        }
        toolBar = null;

    }

    /**
     * enable / disable page navigation tool-bar buttons
     */
    @Override
    public void setBackNavigationEnabled(final boolean isEnabled) {

        // Ids 50, 51 and 52 form the backward group; init must have run, or these calls throw.
        button52.setEnabled(isEnabled);
        button50.setEnabled(isEnabled);
        button51.setEnabled(isEnabled);

    }

    /**
     * enable / disable page navigation tool-bar buttons
     */
    @Override
    public void setForwardNavigationEnabled(final boolean isEnabled) {
        // Ids 53, 54 and 55 form the matching forward group.
        button53.setEnabled(isEnabled);
        button55.setEnabled(isEnabled);
        button54.setEnabled(isEnabled);
    }

    /**
     * enable / disable buttons 58 to 61 and the button group items after the first
     */
    @Override
    public void setModeButtonsEnabled(final boolean isEnabled) {

        if (!extended) {
            return;
        }

        button58.setEnabled(isEnabled);
        button59.setEnabled(isEnabled);
        button60.setEnabled(isEnabled);
        button61.setEnabled(isEnabled);

        // Group order is the order in which items were added to the group.
        final Enumeration buttons = buttonGroup.getElements();

        // The first item stays enabled whatever isEnabled is, and only the items after it follow
        // the flag.
        if (buttons.hasMoreElements()) {

            ((JMenuItem) buttons.nextElement()).setEnabled(true);

            while (buttons.hasMoreElements()) {
                ((JMenuItem) buttons.nextElement()).setEnabled(isEnabled);
            }
        }
    }

    /**
     * update button selection
     */
    @Override
    public void selectButton(final int count) {

        // count is 1-based. The loop skips count - 1 items and the item after them is selected,
        // which makes the group deselect the rest. For example, count 3 skips two items and
        // selects the third. If count is below 1 or larger than the group, the loop runs out of
        // items and the final nextElement throws NoSuchElementException.
        final Enumeration buttons = buttonGroup.getElements();

        int n = 1;
        while (buttons.hasMoreElements() && n != count) {

            buttons.nextElement();

            n++;
        }
        ((JMenuItem) buttons.nextElement()).setSelected(true);
    }

    /**
     * return the button group
     */
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /**
     * update the display of separators to prevent there being two consecutive
     * separators next to each other
     */
    @Override
    public void updateSeparators() {
        // sep is the separator still waiting for a decision, beforeSep records whether a visible
        // component appeared before it, and afterSep records whether one has appeared since.
        // Hidden non-separator components count for neither.
        JSeparator sep = null;
        boolean beforeSep = false;
        boolean afterSep = false;

        for (int i = 0; i != toolBar.getComponentCount(); i++) {

            if (toolBar.getComponent(i) instanceof JSeparator) {

                if (sep == null) {
                    sep = ((JSeparator) toolBar.getComponent(i));
                } else {
                    // A pending separator is shown only when visible components sit on both sides
                    // of it. For example, with A, sep1, sep2, B, sep1 is hidden here because
                    // nothing visible lies between sep1 and sep2, and sep2 is shown at the end.
                    if (beforeSep && afterSep) {
                        sep.setVisible(true);
                    } else {
                        sep.setVisible(false);
                    }

                    // Something visible seen at any earlier point still counts as lying before the
                    // next separator.
                    beforeSep = beforeSep || afterSep;
                    afterSep = false;

                    sep = ((JSeparator) toolBar.getComponent(i));
                }
            } else if (toolBar.getComponent(i).isVisible()) {

                if (sep == null) {
                    beforeSep = true;
                } else {
                    afterSep = true;
                }

            }

        }

        // The last separator is decided after the scan, so a trailing separator with nothing
        // visible after it is hidden, and a lone separator is shown only if visible items lie on
        // both sides of it.
        if (sep != null) {
            if (beforeSep && afterSep) {
                sep.setVisible(true);
            } else {
                sep.setVisible(false);
            }
        }
    }

    /**
     * return the tool-bar object
     */
    public JToolBar getToolBar() {
        return toolBar;
    }

    public void addButton(int type, String key, String value, int id, ToolBarPosition button, GuiHandler g, ActionFactory actionFactory, JToolBar customBar, JToolBar multiBar) {
        // This fresh button is kept only when id matches no case below, since the switch has no
        // default; in that case it is configured but is not one of the managed fields.
        ToolBarButton currentButton = new SwingToolBarButton();
        // ToolBar button

        switch (id) {

            case 1:

                currentButton = getButton(1);
                break;

            case 6:

                currentButton = getButton(6);
                // The names come from fixed indexes of the static table; each index from 2 to 12
                // is used by exactly one id.
                currentButton.setName(strings[12]);
                break;

            case 9:

                currentButton = getButton(9);
                break;

            case 10:

                currentButton = getButton(10);
                currentButton.setName(strings[2]);
                break;

            case 12:

                currentButton = getButton(12);
                currentButton.setName(strings[10]);
                break;

            case 13:

                currentButton = getButton(13);
                break;

            case 18:

                currentButton = getButton(18);
                // Buttons 18 and 19 start disabled and rely on other code to enable them.
                currentButton.setEnabled(false);
                currentButton.setName(strings[6]);
                break;

            case 19:

                currentButton = getButton(19);
                currentButton.setEnabled(false);
                currentButton.setName(strings[11]);
                break;

            case 29:

                // Ids 29 and 57 to 61 also get their own action listener, which receives this
                // manager and the position argument.
                currentButton = getButton(29);
                ((SwingToolBarButton) currentButton).addActionListener(new ButtonActionListener(this, g, button));
                currentButton.setName(strings[9]);
                break;

            case 50:

                currentButton = getButton(50);
                break;

            case 51:

                currentButton = getButton(51);
                break;

            case 52:

                currentButton = getButton(52);
                break;

            case 53:

                currentButton = getButton(53);
                break;

            case 54:

                currentButton = getButton(54);
                break;

            case 55:

                currentButton = getButton(55);
                break;

            case 57:

                currentButton = getButton(57);
                currentButton.setName(strings[3]);
                ((SwingToolBarButton) currentButton).addActionListener(new Button57ActionListener(this, button));
                break;

            case 58:

                currentButton = getButton(58);
                currentButton.setName(strings[8]);
                ((SwingToolBarButton) currentButton).addActionListener(new Button58ActionListener(this, button));
                break;

            case 59:

                currentButton = getButton(59);
                currentButton.setName(strings[5]);
                ((SwingToolBarButton) currentButton).addActionListener(new Button59ActionListener(this, button));
                break;

            case 60:

                currentButton = getButton(60);
                currentButton.setName(strings[7]);
                ((SwingToolBarButton) currentButton).addActionListener(new Button60ActionListener(this, button));
                break;

            case 61:
                currentButton = getButton(61);
                currentButton.setName(strings[4]);
                ((SwingToolBarButton) currentButton).addActionListener(new Button61ActionListener(this, button));
                break;
        }



        ((SwingToolBarButton) currentButton).addMouseListener(new ButtonMouseListener(this));

        // Runs after the switch so that every button, including the unmatched fallback, gets its
        // icon from value plus its id and key.
        currentButton.setup(g.getImageLoader().loadIcon(value), id, key);

        //override action as present for all
        ((AbstractButton) currentButton).addActionListener((ActionListener) actionFactory.getListener());

        //remove the border
        int nonClosedButtonsPosition = g.getValues().getToolBarLayout();

        // In layout 1 the button background is not painted, so only the icon shows.
        if (nonClosedButtonsPosition == 1) {
            ((AbstractButton) currentButton).setContentAreaFilled(false);
        }

        //assign to correct location
        if ((type == 0) || (nonClosedButtonsPosition == 4)) {
            toolBar.add((AbstractButton) currentButton);

            //in mixed layout, push the following buttons to the right
            if (nonClosedButtonsPosition == 4) {

                // In layout 4 a glue after button 55 or 61 pushes the buttons added after it to
                // the far right of the bar.
                if ((id == 55) || (id == 61)) {
                    toolBar.add(Box.createHorizontalGlue());
                }
            }
        } else if (type == 1) {
            multiBar.add((AbstractButton) currentButton);
        } else if (type == 2) {
            // customBar is given a constraint taken from index 1 of the static table.
            customBar.add((AbstractButton) currentButton, strings[1]);
        }
    }


    /**
     * enable or disable back-forward buttons as necessary
     */
    @Override
    public void updateNavigationButtons(final GuiHandler g) {
        // A page limit, when present, replaces the decoder's page count as the last reachable
        // page.
        int lastPage = g.getDecoder().getPageCount();
        if (g.getValues().hasPageLimit()) {
            lastPage = g.getValues().getPageLimit();
        }
        //in these display modes an odd last page is rounded down to an even one
        if ((((g.getDecoder().getDisplayMode() == 4) && (g.getDecoder().getDisplayOptions().isEnabled(DisplayOption.SEPARATE_COVER))) || (g.getDecoder().getDisplayMode() == 3)) && ((lastPage & 1) == 1)) {
            // For example, with 7 pages in display mode 3 the last page becomes 6, so forward
            // navigation is disabled once page 6 is current. Mode 4 is rounded down only when
            // SEPARATE_COVER is enabled.
            lastPage--;
        }

        //if on first or last page, disable buttons at ends
        if (g.getValues().getCurrentPage() == 1) {
            setBackNavigationEnabled(false);
            g.getNavigationBar().setBackNavigationEnabled(false);
        } else {
            setBackNavigationEnabled(true);
            g.getNavigationBar().setBackNavigationEnabled(true);
        }

        if (g.getValues().getCurrentPage() == lastPage) {
            setForwardNavigationEnabled(false);
            g.getNavigationBar().setForwardNavigationEnabled(false);
        } else {
            setForwardNavigationEnabled(true);
            g.getNavigationBar().setForwardNavigationEnabled(true);
        }

        // The navigation bar is hidden only when the last page works out to exactly 1.
        g.getNavigationBar().setVisible((lastPage != 1));

        //set the scroll bar policies for the display mode
        if (g.getScrollPane() != null) {
            if (g.getDecoder().getDisplayMode() == 1) {

                //hide scroll bars
                g.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
                g.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);


                g.setScrollBetweenPages(true);

            } else if (g.getDecoder().getDisplayMode() == 5) {

                //hide scroll bars
                g.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
                g.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);

                g.setScrollBetweenPages(false);

            } else {

                //show scroll bars when needed
                g.setScrollPolicy(ScrollPolicy.VERTICAL_AS_NEEDED);
                g.setScrollPolicy(ScrollPolicy.HORIZONTAL_AS_NEEDED);

                g.setScrollBetweenPages(false);
            }
        }

    }

    /**
     * Gives the bar an empty border, a leading-aligned flow layout, no floating, and a plain
     * 8-point font whose name comes from index 0 of the static table.
     */
    public void configure() {

        toolBar.setBorder(BorderFactory.createEmptyBorder());

        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
        toolBar.setFloatable(false);

        toolBar.setFont(new Font(strings[0], Font.PLAIN, 8));
    }

    /**
     * Visibility and enabled state are passed straight to the bar; the buttons are not changed one
     * by one.
     */
    @Override
    public void setVisible(boolean b) {
        toolBar.setVisible(b);
    }

    @Override
    public void setEnabled(boolean b) {
        toolBar.setEnabled(b);
    }

    /**
     * Thirteen entries, indexes 0 to 12, read by configure and addButton; filled once by the
     * static block at class load.
     */
    private static final String[] strings;

    static {
        // Makes thirteen passes. The first, with state -1, hits default, which stores slot 0 and
        // moves to slot 1 with state 0. Each case k then stores slot k + 1 and moves on to slot k
        // + 2. Case 11 stores slot 12, publishes the array and exits.
        String[] decoded = new String[13];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextState = -1;
        decode: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int position = index;
                    while (true) {
                        char ch = work[position];
                        int key;
                        // The key cycles through five values by index mod 5; for example, index 6
                        // gives 6 % 5 = 1 and key 61.
                        switch (index % 5) {
                            case 0:
                                key = 90;
                                break;
                            case 1:
                                key = 61;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 125;
                                break;
                            default:
                                key = 72;
                                break;
                        }
                        work[position] = (char) (ch ^ key);
                        index++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        position = limit;
                    }
                    phase = 1;
                    continue;
                }
                // When index reaches the length, the buffer is interned and stored in the current
                // slot before the state moves on.
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    switch (state) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextState = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextState = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            nextState = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            nextState = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            nextState = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            nextState = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            nextState = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            nextState = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            nextState = 9;
                            continue decode;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            nextState = 10;
                            continue decode;
                        case 10:
                            target[slot] = value;
                            target = decoded;
                            slot = 12;
                            encoded = "";
                            nextState = 11;
                            continue decode;
                        case 11:
                            target[slot] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextState = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
}
