package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.TreeMap;

/**
 * A cross-reference section. A section written as an incremental update links to the document's section as its next
 * one; new object numbers continue after those of the linked sections.
 */
@AtalaInternal
public class XrefTable {
    private final TreeMap<Integer, ObjectEntry> entries = new TreeMap<>();
    private XrefTable next;
    private long originalStreamOffset;
    private boolean fromXrefStream;

    /**
     * Adds an entry under the next free object number.
     */
    public ObjectEntry add() {
        ObjectEntry entry = new ObjectEntry(getCount(), 0, 0);
        entries.put(entry.getID(), entry);
        return entry;
    }

    public void add(ObjectEntry entry) {
        entries.put(entry.getID(), entry);
    }

    /**
     * One more than the highest object number here or in the linked sections.
     */
    public int getCount() {
        int count = entries.isEmpty() ? 0 : entries.lastKey() + 1;
        return next == null ? count : Math.max(count, next.getCount());
    }

    public ObjectEntry get(int id, int generation) {
        ObjectEntry entry = entries.get(id);
        if (entry != null && entry.getGeneration() == generation) {
            return entry;
        }
        return next == null ? null : next.get(id, generation);
    }

    Iterable<ObjectEntry> getEntries() {
        return entries.values();
    }

    /**
     * Writes "xref" and the subsections of this section's entries, and records the section's offset with the writer.
     */
    public void toStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        IndentedWriter out = writer.getWriter();
        out.print("\n");
        writer.setXrefOffset(out.getBaseStream().getStreamPosition());
        out.print("xref\n");
        Integer start = null;
        StringBuilder lines = new StringBuilder();
        int count = 0;
        for (ObjectEntry e : entries.values()) {
            if (start != null && e.getID() != start + count) {
                out.print(start + " " + count + "\n" + lines);
                start = null;
            }
            if (start == null) {
                start = e.getID();
                count = 0;
                lines.setLength(0);
            }
            if (e.getIsFree()) {
                lines.append(String.format("%010d %05d f\r\n", 0, e.getID() == 0 ? 65535 : e.getGeneration()));
            }
            else {
                lines.append(String.format("%010d %05d n\r\n", e.getOffset(), e.getGeneration()));
            }
            count++;
        }
        if (start != null) {
            out.print(start + " " + count + "\n" + lines);
        }
    }

    public XrefTable getNext() {
        return next;
    }

    public void setNext(XrefTable next) {
        this.next = next;
    }

    /**
     * Offset of this section in the file it was read from.
     */
    public long getOriginalStreamOffset() {
        return originalStreamOffset;
    }

    public void setOriginalStreamOffset(long originalStreamOffset) {
        this.originalStreamOffset = originalStreamOffset;
    }

    public boolean fromXrefStream() {
        return fromXrefStream;
    }

    public void setFromXrefStream(boolean fromXrefStream) {
        this.fromXrefStream = fromXrefStream;
    }

    /**
     * Drops entry 0, the head of the free list, which a cross-reference stream does not carry.
     */
    public void removeRootLink() {
        entries.remove(0);
    }
}
