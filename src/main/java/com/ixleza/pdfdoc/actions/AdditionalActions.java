package com.ixleza.pdfdoc.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions a form element runs on its events.
 */
public class AdditionalActions {

	private final List<PdfAction> onFieldValueChanging = new ArrayList<PdfAction>();

	/** The actions run while the user changes the value of the field (keystrokes). */
	public final List<PdfAction> getOnFieldValueChanging() {
		return onFieldValueChanging;
	}
}
