/*
 * Allocates pixel memory at three strides, writes and reads scanlines through accessors, and
 * checks the locked and disposed states. A listener on the global tracker records each memory-use
 * event, so the event count and sizes can be checked after all three allocations have been
 * disposed.
 */
package com.ixleza.imaging.memory;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PixelMemoryTest {

    @Test
    @Timeout(10)
    void allocateWriteReadLockAndDispose() {
        List<MemoryUseEvent> events = new ArrayList<MemoryUseEvent>();
        MemoryUseEventListener listener = events::add;
        PixelMemoryTracker.getMemory().addMemoryUseEventListener(listener);
        // Each stride gets 3 rows, and every allocation and every dispose raises one event.
        for (int stride : new int[] {4, 24, 64}) {
            PixelMemory memory = PixelMemoryFactory.getFactory().allocate(new PixelMemoryFactoryParameters(3, stride));
            assertEquals(stride, memory.getRowStride());
            PixelAccessor accessor = memory.acquirePixelAccessor();
            assertTrue(memory.getIsLocked());
            for (int y = 0; y < 3; y++) {
                byte[] line = accessor.acquireScanline(y);
                for (int i = 0; i < stride; i++) {
                    line[i] = (byte) (y * 10 + i);
                }
            }
            accessor.release();
            assertFalse(memory.getIsLocked());
            PixelAccessor reader = memory.acquirePixelAccessor();
            // Row 2, byte 1 was written as 2 * 10 + 1 = 21.
            assertEquals((byte) 21, reader.getReadOnlyScanline(2)[1]);
            assertEquals((byte) (stride - 1), reader.getReadOnlyScanline(0)[stride - 1]);
            memory.lock();
            memory.unlock();
            memory.dispose(); // an accessor is still out
            assertTrue(memory.getIsDisposed());
            // After dispose, the accessor that is still open fails with IllegalStateException and
            // lock fails with PixelMemoryException.
            assertThrows(IllegalStateException.class, () -> reader.getReadOnlyScanline(0));
            assertThrows(PixelMemoryException.class, memory::lock);
        }
        // There are 3 allocations plus 3 disposals. The first event is +12 (stride 4 × 3 rows),
        // the second is -12, and the high watermark reaches at least 64 × 3 = 192.
        assertEquals(6, events.size());
        assertEquals(4 * 3, events.get(0).getChange());
        assertEquals(-4 * 3, events.get(1).getChange());
        assertTrue(events.get(5).getHighWatermark() >= 64 * 3);
    }
}
