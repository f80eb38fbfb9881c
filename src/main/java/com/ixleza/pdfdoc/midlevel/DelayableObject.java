package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.ClassInfo;
import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A dictionary object whose entries are its getters marked with PdfProperty (entry name = getter name without "get").
 * Writes itself by reflection (entries without a property go to the extra entries), reads itself back the same way,
 * and may hold its writing back until setDelayWriting(false).
 */
@AtalaInternal
public class DelayableObject extends PdfWritableObject {
    private boolean delayWriting;
    private Map<String, Object> extraEntries = new LinkedHashMap<>();

    public boolean getDelayWriting() {
        return delayWriting;
    }

    public void setDelayWriting(boolean delayWriting) {
        this.delayWriting = delayWriting;
    }

    public Map<String, Object> getExtraEntries() {
        return extraEntries;
    }

    protected void copyExtraEntries() {
        extraEntries = new LinkedHashMap<>(extraEntries);
    }

    /**
     * The object this one inherits entries from, if any.
     */
    public DelayableObject loadParent() {
        return null;
    }

    /**
     * Writes the dictionary; as the definition of its indirect object when the writer holds an unwritten reference.
     */
    @Override
    public void toStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        ObjectEntry own = writer.hasReference(this) ? writer.getReference(this) : null;
        boolean definition = own != null && own.isUnwritten();
        if (definition) {
            writeReferenceDefinitionBegin(this, own, writer);
        }
        writer.getWriter().print(" <<");
        writeProperties(definition ? own : entry, writer);
        writer.getWriter().print(" >>");
        if (definition) {
            writeReferenceDefinitionEnd(this, own, writer);
        }
    }

    protected void writeProperties(ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        List<PropertyBinding> properties = PropertyBinding.annotated(getClass(), PdfProperty.class);
        HashMap<String, PdfValue> itemTable = new HashMap<>();
        for (PropertyBinding p : properties) {
            itemTable.put(p.getName(), new PdfValue(p.getValue(this)));
        }
        for (PropertyBinding p : properties) {
            PdfProperty info = p.getAnnotation(PdfProperty.class);
            if (writeProperty(p.getName(), itemTable.get(p.getName()).getValue(), new FieldDictionary(info.flags()),
                    itemTable, entry, writer) && info.version() > writer.getVersion()) {
                writer.conditionallyThrowOnBadVersion(info.version());
            }
        }
        for (Map.Entry<String, Object> e : extraEntries.entrySet()) {
            if (!itemTable.containsKey(e.getKey())) {
                writeName(e.getKey(), entry, writer);
                writeObject(e.getValue(), entry, writer, null);
            }
        }
    }

    /**
     * Writes one entry unless it is left out; gives it to writeCustomProperty when it is custom streamed.
     * @return whether anything was written
     */
    protected boolean writeProperty(String javaName, Object member, FieldDictionary dictionaryType,
            HashMap<String, PdfValue> itemTable, ObjectEntry newObject, PdfDocumentWriter writer) throws IOException {
        if (isPropertyCustomStreamed(javaName, dictionaryType)) {
            return writeCustomProperty(javaName, member, dictionaryType, itemTable, newObject, writer);
        }
        int flags = dictionaryType.getFlags();
        if (member == null || ((flags & 4) != 0 && hasOptionalValue(javaName, member, dictionaryType))) {
            return false;
        }
        writeName(javaName, newObject, writer);
        if ((flags & 1) != 0 && !(member instanceof Iterable) && !member.getClass().isArray()) {
            writeReferencedObject(member, newObject, writer);
        }
        else {
            writeObject(member, newObject, writer, dictionaryType);
        }
        return true;
    }

    protected boolean isPropertyCustomStreamed(String javaName, FieldDictionary dictionaryType) {
        return (dictionaryType.getFlags() & 2) != 0;
    }

    /**
     * Writes an entry the subclass streams itself; this base writes nothing.
     */
    protected boolean writeCustomProperty(String javaName, Object member, FieldDictionary dictionaryType,
            HashMap<String, PdfValue> itemTable, ObjectEntry newObject, PdfDocumentWriter writer) throws IOException {
        return false;
    }

    /**
     * Whether the entry holds its default (the static defaultXxx() of the class) or nothing, and may be left out.
     */
    protected boolean hasOptionalValue(String javaName, Object member, FieldDictionary dictionaryType) {
        if (member == null) {
            return true;
        }
        try {
            Method m = getClass().getMethod("default" + javaName);
            return Modifier.isStatic(m.getModifiers()) && Objects.equals(member, m.invoke(null));
        }
        catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /**
     * Sets the properties from a dictionary read from a file; entries without a property become extra entries.
     */
    public void initializeFromDictionary(PdfDocument doc, PdfDictionary dictionary, ObjectEntry entry) {
        for (Map.Entry<String, PdfObject> e : dictionary.getEntries().entrySet()) {
            PropertyBinding binding = PropertyBinding.fromName(getClass(), e.getKey());
            if (binding == null || !binding.canWrite() || binding.getAnnotation(PdfProperty.class) == null) {
                extraEntries.put(e.getKey(), fromFilePdfObject(doc, e.getValue(), null, true, entry));
                continue;
            }
            initializeProperty(doc, e.getKey(), binding,
                    new FieldDictionary(binding.getAnnotation(PdfProperty.class).flags()), e.getValue(), true,
                    dictionary, entry);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected void initializeProperty(PdfDocument doc, String javaName, PropertyBinding binding,
            FieldDictionary dictionaryType, PdfObject rawValue, boolean useStrongRefs, PdfDictionary dictionary,
            ObjectEntry dictionaryEntry) {
        Object value;
        if (binding.getType() == EnumSet.class) {
            Object bits = fromFilePdfObject(doc, rawValue, Integer.class, useStrongRefs, dictionaryEntry);
            value = bits == null ? null
                    : enumSetFromBits((Class) binding.getAnnotation(PdfProperty.class).elementClass(), (Integer) bits);
        }
        else {
            Class<?> type = getSuggestedType(doc, javaName, new ClassInfo(binding.getType()), rawValue, dictionary,
                    dictionaryEntry);
            value = fromFilePdfObject(doc, rawValue, type, useStrongRefs, dictionaryEntry);
        }
        if (!initializePropertyFromRealizedObject(doc, javaName, binding, dictionaryType, value)
                && (value != null || !binding.getType().isPrimitive())) {
            binding.setValue(this, value);
        }
    }

    /**
     * Lets a subclass take a value read from the file itself.
     * @return true if it did
     */
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String javaName,
            PropertyBinding valBinding, FieldDictionary dictionaryType, Object val) {
        return false;
    }

    /**
     * The class to read an entry as; the property's declared class unless a subclass knows better.
     */
    protected Class<?> getSuggestedType(PdfDocument doc, String name, ClassInfo osClass, PdfObject dictionary,
            PdfDictionary parentDictionary, ObjectEntry entry) {
        return osClass.getType();
    }
}
