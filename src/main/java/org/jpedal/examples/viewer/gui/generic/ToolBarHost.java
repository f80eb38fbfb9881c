package org.jpedal.examples.viewer.gui.generic;

import org.jpedal.gui.GuiHandler;

/**
 * a bar of tool-bar buttons the viewer can enable, select and show
 */
public interface ToolBarHost {

    ToolBarButton getButton(int id);

    void setBackNavigationEnabled(boolean isEnabled);

    void setForwardNavigationEnabled(boolean isEnabled);

    void setModeButtonsEnabled(boolean isEnabled);

    void selectButton(int count);

    void updateSeparators();

    void updateNavigationButtons(GuiHandler g);

    void setVisible(boolean b);

    void setEnabled(boolean b);
}
