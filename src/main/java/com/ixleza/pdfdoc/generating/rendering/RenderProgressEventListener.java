package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Receives the progress events of a document renderer.
 */
public interface RenderProgressEventListener extends EventListener {

	void renderProgressOccurred(RenderProgressEvent evt);
}
