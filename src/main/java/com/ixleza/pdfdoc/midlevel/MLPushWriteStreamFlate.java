/*
 * Deflates pushed bytes with a default Deflater, whose zlib header and checksum FlateDecode
 * expects, and pushes each filled chunk of out on at once. onEnd finishes the stream and frees the
 * Deflater, so another onBegin is needed before reuse.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.zip.Deflater;

/**
 * Compresses its bytes as a zlib stream (FlateDecode) and passes them on.
 */
@AtalaInternal
public class MLPushWriteStreamFlate extends PushFilter {
    private Deflater deflater;
    private final byte[] out = new byte[4096];

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException {
        deflater.setInput(buffer, offset, length);
        return drain();
    }

    private int drain() throws IOException {
        int written = 0;
        int n;
        // deflate returns 0 once it needs more input, so all of this push's input is used up
        // before the next setInput replaces it.
        while ((n = deflater.deflate(out)) > 0) {
            written += getNext().push(out, 0, n);
        }
        return written;
    }

    @Override
    protected void onBegin() {
        deflater = new Deflater();
    }

    @Override
    protected long onEnd() {
        deflater.finish();
        try {
            long written = 0;
            while (!deflater.finished()) {
                written += drain();
            }
            return written;
        }
        catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
        finally {
            deflater.end();
        }
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
