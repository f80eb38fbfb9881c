/*
 * Listens to an internal frame and hides the given annotation pop-up as the frame starts closing.
 */
package org.jpedal.objects.acroforms.overridingImplementations;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Hides the pop-up when its frame is closed.
 */
public class FrameCloseHandler extends InternalFrameAdapter {

	private final AnnotationPopup popup;

	public FrameCloseHandler(AnnotationPopup popup) {
		this.popup = popup;
	}

	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		// Runs while the frame is closing and only hides the pop-up, without disposing it.
		popup.setVisible(false);
	}
}
