package com.ixleza.imaging.codec;

/**
 * Receives the decoded rows of an image.
 */
public interface ScanlineListener {
	void scanlineEventOccurred(ScanlineEvent event);
}
