package org.jpedal.objects.acroforms.overridingImplementations;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Drags the pop-up by its header; where a container is given, the pop-up stays inside it.
 */
public class MouseMoveHandler implements MouseMotionListener {

	private final AnnotationPopup popup;

	private final Component container;

	public MouseMoveHandler(AnnotationPopup popup, Component container) {
		this.popup = popup;
		this.container = container;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		int x = popup.getX() + e.getX() - popup.location.x;
		int y = popup.getY() + e.getY() - popup.location.y;
		if (container != null) {
			x = Math.max(0, Math.min(x, container.getWidth() - popup.getWidth()));
			y = Math.max(0, Math.min(y, container.getHeight() - popup.getHeight()));
		}
		popup.setLocation(x, y);
	}

	/** remember where in the header the mouse is, as the point dragged */
	@Override
	public void mouseMoved(MouseEvent e) {
		popup.location.setLocation(e.getX(), e.getY());
	}
}
