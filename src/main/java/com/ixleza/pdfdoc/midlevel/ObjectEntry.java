/*
 * Records one object's cross-reference data: the number and generation are fixed at construction,
 * while the offset, free flag, loaded object and object-stream number can change. A new entry
 * starts free and with stream number -1.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One cross-reference entry: object number, generation, file offset (-1 while unwritten), and the object once loaded.
 */
@AtalaInternal
public class ObjectEntry {
    private final int id;
    private final int generation;
    private long offset;
    /**
     * This starts true, so code registering an object in use must call setIsFree(false).
     */
    private boolean isFree = true;
    private PdfObject obj;
    private int streamID = -1;

    /**
     * The offset arrives as an int and is widened, but setOffset takes a full long.
     */
    public ObjectEntry(int id, int offset, int generation) {
        this.id = id;
        this.offset = offset;
        this.generation = generation;
    }

    public int getID() {
        return id;
    }

    public int getGeneration() {
        return generation;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }

    /**
     * Only the offset decides this: an entry with offset 0 counts as written, even a free one.
     */
    public boolean isUnwritten() {
        return offset == -1;
    }

    public PdfObject getObj() {
        return obj;
    }

    public void setObj(PdfObject obj) {
        this.obj = obj;
    }

    /**
     * The number of the object stream holding this object, or -1.
     */
    public int getStreamID() {
        return streamID;
    }

    public void setStreamID(int streamID) {
        this.streamID = streamID;
    }
}
