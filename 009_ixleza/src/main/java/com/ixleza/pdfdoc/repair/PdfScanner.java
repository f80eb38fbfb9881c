package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.ContentScanner;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The tokenizer of a repairing parser, which also moves about the stream byte by byte.
 */
@AtalaInternal
public class PdfScanner extends ContentScanner {

    public PdfScanner(ImageInputStream stream) {
        super(stream);
    }

    public void seekRelative(long delta) throws IOException {
        getStream().seek(getStream().getStreamPosition() + delta);
    }

    /**
     * Reads through the next end of line (LF, CR LF or a lone CR).
     * @return the position after it
     */
    public long scanThroughNextNewline() throws IOException {
        ImageInputStream s = getStream();
        for (int c = s.read(); c >= 0; c = s.read()) {
            if (c == '\n') {
                break;
            }
            if (c == '\r') {
                if (s.read() != '\n') {
                    seekRelative(-1);
                }
                break;
            }
        }
        return s.getStreamPosition();
    }
}
