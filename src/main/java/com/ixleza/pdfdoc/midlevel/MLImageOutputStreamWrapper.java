/*
 * Ends a push chain by writing each pushed range to an ImageOutputStream that the caller opened
 * and still owns; this filter neither flushes nor closes it.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * The last filter of a push chain: writes what it is pushed to an ImageOutputStream.
 */
@AtalaInternal
public class MLImageOutputStreamWrapper extends PushFilter {
    private final ImageOutputStream stream;

    public MLImageOutputStreamWrapper(ImageOutputStream stream) {
        this.stream = stream;
    }

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException {
        stream.write(buffer, offset, length);
        // Reports the whole range as written, since the stream takes all of it or throws.
        return length;
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected long onEnd() {
        return 0;
    }

    @Override
    protected boolean onReset() {
        return true;
    }
}
