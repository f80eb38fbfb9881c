/*
 * Holds raw content-stream bytes and exposes them through getContent as a StoredStream. render
 * draws nothing, so the bytes reach output only through getContent.
 */
package com.ixleza.pdfdoc.generating.importing;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.rendering.ContentHolder;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.images.StoredStream;

import java.io.IOException;
import java.io.Serializable;

import javax.imageio.stream.ImageOutputStream;

/**
 * Content-stream bytes taken over as they are from an imported form; TemplateRenderer copies them
 * into the template's stream. Rendering it through a page renderer draws nothing.
 */
public class ImportedContent implements PdfRenderable, ContentHolder, Serializable {

	private static final long serialVersionUID = 1L;
	private final byte[] data;
	private String name;

	public ImportedContent(byte[] data) {
		this.data = data;
	}

	@Override
	public StoredStream getContent() {
		// Each acquire builds a new in-memory stream holding all the bytes, so repeated acquires
		// each see the full data, and release has nothing to free.
		return new StoredStream() {
			@Override
			public boolean canCloseStream() {
				return true;
			}

			@Override
			protected ImageOutputStream llAquire() {
				MemoryImageOutputStream stream = new MemoryImageOutputStream();
				try {
					stream.write(data);
				} catch (IOException e) {
					// The write failure is rethrown unchecked because llAquire, as declared here,
					// throws no checked exception.
					throw new IllegalStateException(e);
				}
				return stream;
			}

			@Override
			protected void llRelease(ImageOutputStream stream) {
			}
		};
	}

	@Override
	public void render(PdfPageRenderer renderer) {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
