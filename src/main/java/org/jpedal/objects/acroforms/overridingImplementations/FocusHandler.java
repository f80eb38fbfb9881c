package org.jpedal.objects.acroforms.overridingImplementations;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Brings the pop-up to the front when it gets the focus.
 */
public class FocusHandler implements FocusListener {

	private final AnnotationPopup popup;

	public FocusHandler(AnnotationPopup popup) {
		this.popup = popup;
	}

	@Override
	public void focusGained(FocusEvent e) {
		popup.moveToFront();
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
