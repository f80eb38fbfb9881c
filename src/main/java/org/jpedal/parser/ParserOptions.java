package org.jpedal.parser;

import java.awt.Shape;

/**
 * Settings of a content-stream parse.
 */
public class ParserOptions {

	/** the clip restored when a state has none */
	public Shape defaultClip;

	private boolean renderPage;

	public ParserOptions() {
	}

	public ParserOptions(boolean renderPage, Shape defaultClip) {
		this.renderPage = renderPage;
		this.defaultClip = defaultClip;
	}

	public boolean isRenderPage() {
		return renderPage;
	}
}
