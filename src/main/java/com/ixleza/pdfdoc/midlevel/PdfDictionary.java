package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A PDF dictionary read from a file; keys are names without their slash.
 */
@AtalaInternal
public class PdfDictionary extends PdfObject {
    private final LinkedHashMap<String, PdfObject> entries = new LinkedHashMap<>();
    private boolean isStream;
    private long streamStart;

    public PdfDictionary() {
    }

    /**
     * Builds a dictionary from the key/value objects found between its brackets.
     */
    public PdfDictionary(PdfObject[] pairs) {
        if ((pairs.length & 1) == 1) {
            throw new PdfParseException("odd number of dictionary entries");
        }
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i].getType() != PdfObjectType.NAME) {
                throw new PdfParseException("dictionary key is not a name: " + pairs[i].getType());
            }
            entries.put(((PdfString) pairs[i]).getValue(), pairs[i + 1]);
        }
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.DICTIONARY;
    }

    public PdfObject get(String key) {
        return entries.get(key);
    }

    public void put(String key, PdfObject value) {
        entries.put(key, value);
    }

    public void put(PdfString key, PdfObject value) {
        entries.put(key.getValue(), value);
    }

    /**
     * Gets whether stream data follows the dictionary, as a repairing parser found it.
     */
    public boolean isStream() {
        return isStream;
    }

    public void setIsStream(boolean value) {
        isStream = value;
    }

    /**
     * Gets the position of the stream data in the file.
     */
    public long getStreamStart() {
        return streamStart;
    }

    public void setStreamStart(long value) {
        streamStart = value;
    }

    public void put(PdfName key, PdfName value) {
        entries.put(key.getName(), PdfNameObject.fromString(value.getName()));
    }

    public Map<String, PdfObject> getEntries() {
        return entries;
    }

    /**
     * Returns the entry under key, following an indirect reference, if it is of the given class.
     */
    public <T> T getAndDereference(Class<T> type, PdfDocument doc, String key, ObjectEntry entry) {
        PdfObject value = get(key);
        if (value != null && doc != null) {
            value = doc.dereferenceFileObjectIfNeeded(value, new AtomicReference<>(entry));
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
