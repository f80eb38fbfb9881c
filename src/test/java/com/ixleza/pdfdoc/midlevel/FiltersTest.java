/*
 * Checks that bytes pass unchanged through the pull and push stream classes. Collector is a
 * PushFilter that appends each pushed chunk to memory and reports all of it taken. The test uses
 * it both as the end of a chain and, wrapped around another Collector, as a head whose input is
 * expected to reach the inner one.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.imageio.stream.ImageInputStream;
import org.junit.jupiter.api.Test;

class FiltersTest {

    static class Collector extends PushFilter {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        protected int onPush(byte[] buffer, int offset, int length) {
            bytes.write(buffer, offset, length);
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

    @Test
    void bytesPassThroughPullSourcesAndBufferedPushStreams() throws Exception {
        byte[] data = "stream data".getBytes(StandardCharsets.ISO_8859_1);
        ImageInputStream pulled = new ImageInputSource(new ByteArrayImageInputStream(data)).toImageInputStream();
        byte[] copy = new byte[(int) pulled.length()];
        pulled.readFully(copy);
        assertArrayEquals(data, copy);

        Collector sink = new Collector();
        Collector head = new Collector();
        head.wrap(sink);
        // The 4-byte buffer is smaller than the 11 data bytes; flush is called before sink is
        // checked.
        BufferedPushStream buffered = new BufferedPushStream(head, 4);
        buffered.write(data, 0, data.length);
        buffered.flush();
        assertArrayEquals(data, sink.bytes.toByteArray());

        // A Quad built from a rectangle reports that same rectangle as its bounds.
        assertEquals(new Rectangle2D.Float(1, 2, 3, 4), new Quad(new Rectangle2D.Float(1, 2, 3, 4)).getBounds());
    }

    @Test
    void copyingAWholeStreamCountsTheBytesTheEndStepWrites() throws Exception {
        Collector flushing = new Collector() {
            @Override
            protected long onEnd() {
                return 3;
            }
        };
        // copy counts the 5 bytes pushed plus the 3 that onEnd reports, giving 8.
        assertEquals(5 + 3, flushing.copy(new ByteArrayImageInputStream("bytes".getBytes(StandardCharsets.ISO_8859_1))));
    }
}
