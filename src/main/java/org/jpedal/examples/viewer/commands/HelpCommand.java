/*
 * Switches the viewer into its help state, but only when args is null. It disables one menu item
 * and one button and puts the controller in mode 1. It then attaches the URL found for the
 * resource name to another button and, unless the viewer is embedded, opens the file at resource
 * location 1 in the page display. The resource name is built once, when the class loads.
 */
package org.jpedal.examples.viewer.commands;

import java.net.URL;
import org.jpedal.PageDisplay;
import org.jpedal.PageModel;
import org.jpedal.examples.viewer.ViewerController;
import org.jpedal.examples.viewer.ViewerOptions;
import org.jpedal.gui.GuiHandler;

public class HelpCommand {

    /**
     * Set once by the static initializer and read by showHelp to look up the help URL.
     */
    private static final String helpResource;

    // Decode the resource name
    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        int position = 0;
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // position 7 uses the key from case 2.
        while (position < chars.length) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        }

        String value;
        value = new String(chars).intern();
        helpResource = value;
    }

    public static void showHelp(Object[] args, GuiHandler guiHandler, ViewerController controller, PageModel pageModel) {

        // Any non-null args, even an empty array, skips every step below.
        if (args != null) {

        } else {

            guiHandler.getMenuItems().setMenuItem(31, false);
            guiHandler.getButtons().getButton(13).setEnabled(false);

            controller.setMode(1);

            URL helpUrl = guiHandler.getResources().getUrl(helpResource);
            // If the lookup returns null, the button keeps whatever URL it already had.
            if (helpUrl != null)
                guiHandler.getButtons().getButton(29).setUrl(helpUrl);


            // Embedded viewers skip opening the file and get only the menu, button and mode
            // changes.
            if (!ViewerOptions.isEmbedded())
                ((PageDisplay) pageModel).openFile(guiHandler.getResources().getLocation(1));


        }
    }
}
