/*
 * Forwards each push to the next filter unchanged; nothing is buffered, so onEnd has nothing left
 * to pass on and returns 0.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Passes its bytes on unchanged.
 */
@AtalaInternal
public class MLPushWriteStreamRaw extends PushFilter {

    @Override
    protected int onPush(byte[] buffer, int offset, int length) throws IOException {
        return getNext().push(buffer, offset, length);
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
