/*
 * Carries a memory report: bytes in use, the high watermark and the change that caused the event,
 * plus the source EventObject requires.
 */
package com.ixleza.imaging.memory;

import java.util.EventObject;

public class MemoryUseEvent extends EventObject {
    static final long serialVersionUID = 1L;

    private long memoryInUse;
    private long change;

    private long highWatermark;

    public MemoryUseEvent(Object source, long memoryInUse, long highWatermark, long change) {
        super(source);
    	this.memoryInUse = memoryInUse;
    	this.highWatermark = highWatermark;
    	this.change = change;
    }

    public final long getMemoryInUse() {
    	return memoryInUse;
    }

    public final long getHighWatermark() {
    	return highWatermark;
    }

    public final long getChange() {
    	return change;
    }
}
