/*
 * Checks the lifecycle of a temp-file backed StoredStream. Making the stream creates its file;
 * acquire hands out one shared output stream, and the bytes written reach the file once the stream
 * is released. A later acquire reads from position zero, and dispose deletes the file. A release
 * with no prior acquire throws PdfException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.stream.ImageOutputStream;
import org.junit.jupiter.api.Test;

class TempFileStreamProviderTest {

    @Test
    void storesDataInATempFileThatDisposeDeletes() throws Exception {
        StoredStream stored = new TempFileStreamProvider().makeStream();
        File file = new File(((TempFileStream) stored).getPath());
        assertTrue(file.exists());

        ImageOutputStream out = stored.acquire();
        // A second acquire before any release returns the same stream; the test then releases
        // twice, once for each acquire, before reading the file.
        assertSame(out, stored.acquire());
        out.write(new byte[]{1, 2, 3, 4});
        stored.release();
        stored.release();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(file.toPath()));

        ImageOutputStream again = stored.acquire();
        assertEquals(0, again.getStreamPosition());
        // Bytes 1 and 2 sum to 3, which shows the stream acquired again reads from the start of
        // the written data.
        assertEquals(3, again.read() + again.read());

        stored.dispose();
        assertFalse(file.exists());
    }

    @Test
    void refusesAReleaseWithoutAnAcquire() {
        StoredStream stored = new TempFileStreamProvider().makeStream();
        try {
            assertThrows(PdfException.class, stored::release);
        } finally {
            // Dispose runs even when the assertion fails, so the temp file does not outlive the
            // test.
            stored.dispose();
        }
    }
}
