/*
 * Callback interface through which MemoryUseEvent objects are delivered.
 */
package com.ixleza.imaging.memory;

import java.util.EventListener;

public interface MemoryUseEventListener extends EventListener {
    public void memoryUseEventOccurred(MemoryUseEvent args);
}
