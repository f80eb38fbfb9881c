package com.ixleza.pdfdoc.actions;

/**
 * An action that runs JavaScript code in the viewer.
 */
public class PdfJavaScriptAction extends PdfAction {

	private final String code;

	public PdfJavaScriptAction(String code) {
		this.code = code;
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.JAVA_SCRIPT;
	}

	public final String getCode() {
		return code;
	}
}
