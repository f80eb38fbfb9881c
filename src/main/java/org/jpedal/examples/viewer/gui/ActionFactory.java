/*
 * Builds one ActionListener that every tool-bar button can share. The listener reads the id of the
 * SwingToolBarButton that fired the event and runs the matching action: the help command for id
 * 13, or one of the six PageNavigator moves for ids 50 to 55. It passes along the state, page
 * model, gui and controller captured in the constructor. Any other id does nothing.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.event.ActionListener;

import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerController;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.examples.viewer.commands.HelpCommand;
import org.jpedal.examples.viewer.commands.PageNavigator;
import org.jpedal.examples.viewer.gui.swing.SwingToolBarButton;
import org.jpedal.gui.GuiHandler;

/**
 * the action all tool-bar buttons share: runs the command of the button's id
 */
public class ActionFactory {

    private final ActionListener listener;

    public ActionFactory(final GuiHandler gui, final ViewerState state, final PageModel decoder, final ViewerController controller) {
        listener = e -> {
            // The event source must be a SwingToolBarButton, or this cast throws
            // ClassCastException.
            switch (((SwingToolBarButton) e.getSource()).getId()) {
                case 13:
                    HelpCommand.showHelp(null, gui, controller, decoder);
                    break;
                case 50:
                    PageNavigator.goToFirstPage(null, state, decoder, gui);
                    break;
                case 51:
                    PageNavigator.skipBack10(null, state, decoder, gui);
                    break;
                case 52:
                    PageNavigator.previousPage(null, state, decoder, gui);
                    break;
                case 53:
                    PageNavigator.nextPage(null, state, decoder, gui);
                    break;
                case 54:
                    PageNavigator.skipForward10(null, state, decoder, gui);
                    break;
                case 55:
                    PageNavigator.goToLastPage(null, state, decoder, gui);
                    break;
            }
        };
    }

    /**
     * Typed as Object, so it has to be cast to ActionListener before it can be added to a button.
     */
    public Object getListener() {
        return listener;
    }
}
