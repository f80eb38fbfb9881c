/*
 * Turns Java values into PDF syntax for the writer, and turns objects read from a file back into
 * Java values. On the writing side, writeObject chooses between a reference, an indirect object's
 * definition and direct output. writeDirect dispatches on the Java type, and writePdfObject
 * handles objects read from a file; both send strings through toLiteral and hexString, which
 * encrypt with the owning entry's key. On the reading side, fromFilePdfObject dereferences and
 * convert maps the result to a requested type. formatDate and parseDate, pdfName, and valueOf and
 * enumSetFromBits are inverse pairs used by both directions.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Base of the objects the writer writes, with the routines that turn Java values into PDF syntax and values read
 * from a file back into Java values. Every token written starts with a space.
 */
@AtalaInternal
public abstract class PdfWritableObject implements PdfWritable {

    /**
     * writeObject calls this with the value's own entry when the definition is due, and
     * writeDirect calls it with the enclosing entry otherwise.
     */
    @Override
    public abstract void toStream(ObjectEntry entry, PdfDocumentWriter writer) throws IOException;

    /**
     * Characters outside '!' to '~', '#' and delimiters become #XX of their low byte, so "A B" is
     * written as " /A#20B".
     */
    public static void writeName(String name, ObjectEntry entry, PdfDocumentWriter writer) throws IOException {
        StringBuilder sb = new StringBuilder(" /");
        for (char c : name.toCharArray()) {
            if (c < '!' || c > '~' || c == '#' || ContentScanner.isDelimiter(c)) {
                sb.append(String.format("#%02X", c & 0xFF));
            }
            else {
                sb.append(c);
            }
        }
        writer.getWriter().print(sb.toString());
    }

    /**
     * Writes value: as "n g R" if the writer holds a reference to it other than entry (streams always get one), as
     * the definition of its indirect object if entry is its own unwritten reference, else directly.
     */
    public static void writeObject(Object value, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        // A PdfIndirectObject is already a reference, so it skips this path and writePdfObject
        // prints its "n g R" directly.
        boolean referenceable = value instanceof PdfWritable
                || (value instanceof PdfObject && !(value instanceof PdfIndirectObject));
        // A stream takes this path even when hasReference is false, so the writer's getReference
        // must supply an entry for it.
        if (referenceable && (value instanceof PdfStream || writer.hasReference(value))) {
            ObjectEntry own = writer.getReference(value);
            // The definition is written only when the caller passes the value's own unwritten
            // entry. Anywhere else, such as inside an array that passes its container's entry, the
            // value becomes a reference.
            if (own == entry && own.isUnwritten()) {
                if (value instanceof PdfWritable) {
                    ((PdfWritable) value).toStream(own, writer);
                }
                else {
                    // A PdfObject cannot write itself, so its body is wrapped here in the "n g
                    // obj" header and the endobj trailer.
                    writeReferenceDefinitionBegin(value, own, writer);
                    writeDirect(value, own, writer, fieldDictionary);
                    writeReferenceDefinitionEnd(value, own, writer);
                }
                return;
            }
            writeReference(own, writer);
            return;
        }
        writeDirect(value, entry, writer, fieldDictionary);
    }

    public static void writeReferencedObject(Object value, ObjectEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // Always a reference, never a definition, so the writer must already hold an entry for
        // value.
        writeReference(writer.getReference(value), writer);
    }

    private static void writeReference(ObjectEntry ref, PdfDocumentWriter writer) throws IOException {
        // For example, ID 12 and generation 0 print " 12 0 R".
        writer.getWriter().print(" " + ref.getID() + " " + ref.getGeneration() + " R");
    }

    public static void stringWriter(String value, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        writer.getWriter().print(" " + toLiteral(value, entry, writer));
    }

    /**
     * The data encrypted for the object of entry when the writer encrypts, else the data.
     */
    private static byte[] sealed(byte[] data, ObjectEntry entry, PdfDocumentWriter writer, CryptoOptions options) {
        // Without an entry there is no object number or generation to derive the per-object key
        // from, so the data stays plain.
        if (entry == null || !writer.isEncrypting()) {
            return data;
        }
        return PdfEncryption.getCryptographer((EncryptionDictionary) writer.getEncryption(), options, entry.getID(),
                entry.getGeneration()).encrypt(data);
    }

    private static String hexString(byte[] data, ObjectEntry entry, PdfDocumentWriter writer) {
        // The result is always upper-case hex, so bytes {0x0A, 0xFF} become "<0AFF>" before any
        // encryption.
        return "<" + PdfStringUtil.toPdfString(sealed(data, entry, writer, CryptoOptions.STRINGS), false) + ">";
    }

    public static void intWriter(int value, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        writer.getWriter().print(" " + value);
    }

    public static void writeReferenceDefinitionBegin(Object value, ObjectEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // The leading newline makes "n g obj" start its own line.
        writer.getWriter().print("\n");
        writer.beginWritingReferenceableObject(value);
        // The header uses the value's own entry, not the entry argument.
        ObjectEntry own = writer.getReference(value);
        writer.getWriter().print(own.getID() + " " + own.getGeneration() + " obj\n");
    }

    public static void writeReferenceDefinitionEnd(Object value, ObjectEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // Only closes the definition; value and entry are unused here.
        writer.getWriter().print("\nendobj\n");
    }

    public static void writeArray(double[] values, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        StringBuilder sb = new StringBuilder(" [");
        for (double d : values) {
            // Each element goes through formatReal, so {0, 0.5, 1} prints " [ 0 0.5 1 ]".
            sb.append(' ').append(formatReal(d));
        }
        writer.getWriter().print(sb.append(" ]").toString());
    }

    public static boolean writeColorOptional(String name, Color color, ObjectEntry entry, PdfDocumentWriter writer,
            boolean write, FieldDictionary fieldDictionary) throws IOException {
        if (!write) {
            return false;
        }
        writeName(name, entry, writer);
        // Components are in 0 to 1, the range of a PDF RGB colour array.
        float[] rgb = color.getRGBColorComponents(null);
        writeArray(new double[] { rgb[0], rgb[1], rgb[2] }, entry, writer, fieldDictionary);
        return true;
    }

    public static void rectangleFloatWriter(Rectangle2D.Float r, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        // A PDF rectangle lists its two corners, so (x 10, y 20, width 100, height 50) becomes [10
        // 20 110 70]; convert reverses this.
        writeArray(new double[] { r.x, r.y, r.x + r.width, r.y + r.height }, entry, writer, fieldDictionary);
    }

    private static void writeDirect(Object value, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        IndentedWriter out = writer.getWriter();
        // Flag bits from the field dictionary: 8 writes a string as a name, 512 writes an enum as
        // its ordinal, and 1, in writeElements, writes elements as references. With no dictionary,
        // none of them apply.
        int flags = fieldDictionary == null ? 0 : fieldDictionary.getFlags();
        if (value == null) {
            out.print(" null");
        }
        else if (value instanceof PdfWritable) {
            ((PdfWritable) value).toStream(entry, writer);
        }
        else if (value instanceof PdfObject) {
            writePdfObject((PdfObject) value, entry, writer);
        }
        else if (value instanceof String) {
            if ((flags & 8) != 0) {
                writeName((String) value, entry, writer);
            }
            else {
                out.print(" " + toLiteral((String) value, entry, writer));
            }
        }
        else if (value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Short) {
            // Integral boxes print their Java form, and Boolean prints true or false, which
            // matches PDF syntax.
            out.print(" " + value);
        }
        else if (value instanceof Number) {
            // Double, Float and other Numbers go through formatReal, so they never print in
            // exponent form.
            out.print(" " + formatReal(((Number) value).doubleValue()));
        }
        else if (value instanceof Enum) {
            if ((flags & 512) != 0) {
                // For example, the second constant of an enum is written as 1.
                out.print(" " + ((Enum<?>) value).ordinal());
            }
            else {
                writeName(pdfName((Enum<?>) value), entry, writer);
            }
        }
        else if (value instanceof EnumSet) {
            // An EnumSet is written as one integer of flag bits, from valueOf.
            out.print(" " + valueOf((EnumSet<?>) value));
        }
        else if (value instanceof DateTime) {
            // A date is written as a string, so it is encrypted like any other string.
            out.print(" " + toLiteral(formatDate((DateTime) value), entry, writer));
        }
        else if (value instanceof byte[]) {
            // byte[] is matched before the generic array branch, so it is written as a hex string
            // and not as an array of numbers.
            out.print(" " + hexString((byte[]) value, entry, writer));
        }
        else if (value instanceof Rectangle2D.Float) {
            rectangleFloatWriter((Rectangle2D.Float) value, entry, writer, fieldDictionary);
        }
        else if (value instanceof Color) {
            float[] rgb = ((Color) value).getRGBColorComponents(null);
            writeArray(new double[] { rgb[0], rgb[1], rgb[2] }, entry, writer, fieldDictionary);
        }
        else if (value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
            writeElements(items, entry, writer, fieldDictionary);
        }
        else if (value instanceof Iterable) {
            writeElements((Iterable<?>) value, entry, writer, fieldDictionary);
        }
        else {
            // Any type not matched above is an error rather than a silent null.
            throw new PdfException("no PDF form for " + value.getClass().getName());
        }
    }

    private static void writeElements(Iterable<?> items, ObjectEntry entry, PdfDocumentWriter writer,
            FieldDictionary fieldDictionary) throws IOException {
        writer.getWriter().print(" [");
        // With bit 1 set, each element must already have an entry in the writer, because
        // writeReferencedObject never writes a definition.
        boolean indirect = fieldDictionary != null && (fieldDictionary.getFlags() & 1) != 0;
        for (Object item : items) {
            if (indirect) {
                writeReferencedObject(item, entry, writer);
            }
            else {
                // Elements get the container's entry, so an element with its own entry is written
                // as a reference and not as its definition.
                writeObject(item, entry, writer, fieldDictionary);
            }
        }
        writer.getWriter().print(" ]");
    }

    private static void writePdfObject(PdfObject value, ObjectEntry entry, PdfDocumentWriter writer)
            throws IOException {
        IndentedWriter out = writer.getWriter();
        switch (value.getType()) {
            case STREAM:
            case DICTIONARY:
                // Streams and dictionaries share the dictionary header; only a stream adds data
                // after it.
                out.print(" <<");
                boolean stream = value instanceof PdfStream;
                for (java.util.Map.Entry<String, PdfObject> e : ((PdfDictionary) value).getEntries().entrySet()) {
                    // A stored Length is skipped because the written Length must be that of the
                    // data after encryption.
                    if (!(stream && e.getKey().equals("Length"))) {
                        writeName(e.getKey(), entry, writer);
                        writeObject(e.getValue(), entry, writer, null);
                    }
                }
                if (stream) {
                    // The Length printed next counts the encrypted bytes, which are what actually
                    // follows "stream".
                    byte[] data = sealed(((PdfStream) value).getData(), entry, writer, CryptoOptions.STREAMS);
                    out.print(" /Length " + data.length + " >>\nstream\n");
                    // The bytes go straight to the base stream so that binary data is not passed
                    // through the text printer.
                    out.getBaseStream().write(data);
                    out.print("\nendstream");
                }
                else {
                    out.print(" >>");
                }
                break;
            case ARRAY:
                PdfArray array = (PdfArray) value;
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    items.add(array.get(i));
                }
                writeElements(items, entry, writer, null);
                break;
            case NAME:
                // A name read from a file is stored as a PdfString and is written back with #XX
                // escaping.
                writeName(((PdfString) value).getValue(), entry, writer);
                break;
            case STRING:
            case BINARY_DATA:
                // File strings are always written as hex from their raw bytes, so every byte value
                // round-trips whatever its character.
                out.print(" " + hexString(((PdfString) value).getData(), entry, writer));
                break;
            case NUMBER:
            case BOOLEAN:
                out.print(" " + (value instanceof PdfBoolean ? ((PdfBoolean) value).getValue() : value));
                break;
            case OBJECT_DEF:
                PdfIndirectObject ref = (PdfIndirectObject) value;
                out.print(" " + ref.getId() + " " + ref.getGeneration() + " R");
                break;
            default:
                // NULL and any type not listed here are written as null.
                out.print(" null");
                break;
        }
    }

    /**
     * A PDF literal string, or a hex string for text beyond Latin-1 (UTF-16BE) or when encrypting.
     */
    static String toLiteral(String s, ObjectEntry entry, PdfDocumentWriter writer) {
        // A character above 0xFF forces UTF-16BE with the FE FF marker, so "Ω" becomes <FEFF03A9>
        // when not encrypting.
        if (s.chars().anyMatch(c -> c > 0xFF)) {
            byte[] utf16 = s.getBytes(StandardCharsets.UTF_16BE);
            byte[] text = new byte[utf16.length + 2];
            text[0] = (byte) 0xFE;
            text[1] = (byte) 0xFF;
            System.arraycopy(utf16, 0, text, 2, utf16.length);
            return hexString(text, entry, writer);
        }
        // Encryption works on bytes, so an encrypted string is always hex; the characters here are
        // all 0 to 255, so ISO-8859-1 keeps one byte each.
        if (entry != null && writer.isEncrypting()) {
            return hexString(s.getBytes(StandardCharsets.ISO_8859_1), entry, writer);
        }
        // Parentheses and backslashes are escaped, and CR and LF become \r and \n, so "a(b)" is
        // written as "(a\(b\))".
        StringBuilder sb = new StringBuilder("(");
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                sb.append('\\').append(c);
            }
            else if (c == '\r') {
                sb.append("\\r");
            }
            else if (c == '\n') {
                sb.append("\\n");
            }
            else {
                sb.append(c);
            }
        }
        return sb.append(')').toString();
    }

    static String formatReal(double d) {
        // Whole values below 1e15 print without decimals, so 3.0 becomes "3".
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        // Other values get six decimals in Locale.ROOT, so the decimal separator is always '.'.
        String s = String.format(Locale.ROOT, "%.6f", d);
        // Trailing zeros and then a bare point are dropped: 0.25 gives "0.250000", then "0.25";
        // 1e-7 gives "0.000000", then "0", then "0".
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /**
     * The name an enum constant is written as: its toString where the enum gives one, else its constant name in
     * camel case (JAVA_SCRIPT: JavaScript).
     */
    static String pdfName(Enum<?> e) {
        // An enum that overrides toString names itself.
        if (!e.toString().equals(e.name())) {
            return e.toString();
        }
        StringBuilder sb = new StringBuilder();
        // Each part separated by '_' keeps its first character and lowercases the rest, so
        // JAVA_SCRIPT becomes "Java" plus "Script".
        for (String part : e.name().split("_")) {
            sb.append(part.charAt(0)).append(part.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }

    static String formatDate(DateTime t) {
        // The offset is taken at this instant, so daylight saving counts: +05:30 gives 330 minutes
        // and "+05'30'", and a zero offset gives "Z".
        int minutes = t.getZone().getOffset(t.getMillis()) / 60000;
        String zone = minutes == 0 ? "Z"
                : String.format("%c%02d'%02d'", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
        // Fields are printed in the DateTime's own zone, which matches the offset suffix.
        return "D:" + t.toString("yyyyMMddHHmmss") + zone;
    }

    static DateTime parseDate(String s) {
        String d = s.startsWith("D:") ? s.substring(2) : s;
        // Defaults are month 1, day 1 and midnight, so a value holding only a year means January 1
        // at 00:00:00.
        int[] f = { 0, 1, 1, 0, 0, 0 };
        int[] widths = { 4, 2, 2, 2, 2, 2 };
        int pos = 0;
        // Fixed-width digit fields are read while enough characters remain and the next one is a
        // digit, stopping at 'Z', '+' or '-'.
        for (int i = 0; i < 6 && pos + widths[i] <= d.length() && Character.isDigit(d.charAt(pos)); i++) {
            f[i] = Integer.parseInt(d.substring(pos, pos + widths[i]));
            pos += widths[i];
        }
        DateTimeZone zone = DateTimeZone.UTC;
        // 'Z' or no suffix leaves UTC. "+05'30'" has its quotes turned into spaces, then is
        // trimmed and split, giving h=5 and m=30.
        if (pos < d.length() && (d.charAt(pos) == '+' || d.charAt(pos) == '-')) {
            String[] hm = d.substring(pos + 1).replace("'", " ").trim().split(" +");
            int h = Integer.parseInt(hm[0]);
            int m = hm.length > 1 ? Integer.parseInt(hm[1]) : 0;
            // Only the hours are negated; in Joda the minutes then apply in the same direction, so
            // "-05'30'" gives -05:30.
            zone = DateTimeZone.forOffsetHoursMinutes(d.charAt(pos) == '-' ? -h : h, m);
        }
        return new DateTime(f[0], f[1], f[2], f[3], f[4], f[5], zone);
    }

    public static Object fromFilePdfObject(PdfDocument doc, PdfObject raw, boolean useStrongRefs, ObjectEntry entry) {
        // A null type asks for the plain Java form.
        return fromFilePdfObject(doc, raw, null, useStrongRefs, entry);
    }

    /**
     * Turns an object read from a file into a value of type: Object.class gives the object itself (references
     * followed), null gives the plain Java form (String, Integer/Double, Boolean, PdfName, Object[], a
     * DelayableObject holding a dictionary's entries, or the stream).
     */
    public static Object fromFilePdfObject(PdfDocument doc, PdfObject raw, Class<?> type, boolean useStrongRefs,
            ObjectEntry entry) {
        // Dereferencing can replace the entry with that of the referenced object, and conversion
        // and registration then use that entry.
        AtomicReference<ObjectEntry> ref = new AtomicReference<>(entry);
        // Without a document nothing is dereferenced, so raw is used as given.
        PdfObject o = doc == null ? raw : doc.dereferenceFileObjectIfNeeded(raw, ref);
        if (o instanceof PdfIndirectObject) {
            o = ((PdfIndirectObject) o).getObject(doc);
        }
        // A missing object and PDF null both become Java null.
        if (o == null || o.getType() == PdfObjectType.NULL) {
            return null;
        }
        Object value = convert(doc, o, type, ref.get());
        // Only values reached through a reference, and only DelayableObjects, are registered with
        // the document under the referenced entry.
        if (raw instanceof PdfIndirectObject && doc != null && value instanceof DelayableObject) {
            doc.registerObject(value, ref.get());
        }
        return value;
    }

    private static Object convert(PdfDocument doc, PdfObject o, Class<?> type, ObjectEntry entry) {
        if (type == null) {
            // With no requested type, the PDF type picks the Java form.
            switch (o.getType()) {
                case NAME:
                    return PdfName.fromString(((PdfString) o).getValue());
                case STRING:
                case BINARY_DATA:
                    return textOf((PdfString) o);
                case NUMBER:
                    PdfNumber n = (PdfNumber) o;
                    // An integer becomes an Integer, any other number a Double.
                    return n.isInteger() ? (Object) n.getIValue() : (Object) n.getDValue();
                case BOOLEAN:
                    return ((PdfBoolean) o).getValue();
                case ARRAY:
                    PdfArray a = (PdfArray) o;
                    Object[] items = new Object[a.length()];
                    for (int i = 0; i < items.length; i++) {
                        // Elements are converted with a null type, so nested arrays become nested
                        // Object[].
                        items[i] = fromFilePdfObject(doc, a.get(i), null, true, entry);
                    }
                    return items;
                case DICTIONARY:
                    // A dictionary falls through to the DelayableObject branch below.
                    type = DelayableObject.class;
                    break;
                default:
                    // Streams and other types are returned as the PdfObject itself.
                    return o;
            }
        }
        // Object.class, or a type the object already has, returns it unconverted.
        if (type == Object.class || type.isInstance(o)) {
            return o;
        }
        if (type == String.class) {
            return o instanceof PdfString ? textOf((PdfString) o) : null;
        }
        // long and float come from the double value, so 2.9 requested as long gives 2.
        if (o instanceof PdfNumber) {
            PdfNumber n = (PdfNumber) o;
            if (type == int.class || type == Integer.class) {
                return n.getIValue();
            }
            if (type == long.class || type == Long.class) {
                return (long) n.getDValue();
            }
            if (type == double.class || type == Double.class) {
                return n.getDValue();
            }
            if (type == float.class || type == Float.class) {
                return (float) n.getDValue();
            }
        }
        // A boolean is returned only from a PdfBoolean; any other combination reaches the null at
        // the end.
        if ((type == boolean.class || type == Boolean.class) && o instanceof PdfBoolean) {
            return ((PdfBoolean) o).getValue();
        }
        // byte[] gets the raw bytes, not the decoded text from textOf.
        if (type == byte[].class && o instanceof PdfString) {
            return ((PdfString) o).getData();
        }
        if (type.isEnum()) {
            for (Object c : type.getEnumConstants()) {
                Enum<?> e = (Enum<?>) c;
                // A number matches by ordinal and a string or name matches by pdfName; when
                // nothing matches, the result is null.
                if (o instanceof PdfNumber ? e.ordinal() == ((PdfNumber) o).getIValue()
                        : o instanceof PdfString && pdfName(e).equals(((PdfString) o).getValue())) {
                    return e;
                }
            }
            return null;
        }
        if (type == DateTime.class && o instanceof PdfString) {
            // The whole string, "D:" prefix included, goes to parseDate, which drops the prefix.
            return parseDate(((PdfString) o).getValue());
        }
        if (o instanceof PdfArray) {
            // The plain form gives a double[] only when every element is a number; otherwise d is
            // null.
            double[] d = doubleArrayFromArrayOfPdfNumber(convert(doc, o, null, entry));
            if (type == double[].class) {
                return d;
            }
            if (type == Rectangle2D.Float.class && d != null && d.length == 4) {
                // The corners are normalised, so [110 70 10 20] gives x 10, y 20, width 100,
                // height 50.
                return new Rectangle2D.Float((float) Math.min(d[0], d[2]), (float) Math.min(d[1], d[3]),
                        (float) Math.abs(d[2] - d[0]), (float) Math.abs(d[3] - d[1]));
            }
            if (type.isArray()) {
                PdfArray a = (PdfArray) o;
                // Any other array type is built element by element with its component type.
                Object result = Array.newInstance(type.getComponentType(), a.length());
                for (int i = 0; i < a.length(); i++) {
                    Array.set(result, i, fromFilePdfObject(doc, a.get(i), type.getComponentType(), true, entry));
                }
                return result;
            }
        }
        // A DelayableObject type needs a no-argument constructor; a reflective failure becomes a
        // PdfException.
        if (DelayableObject.class.isAssignableFrom(type) && o instanceof PdfDictionary) {
            try {
                DelayableObject d = (DelayableObject) type.getDeclaredConstructor().newInstance();
                d.initializeFromDictionary(doc, (PdfDictionary) o, entry);
                return d;
            }
            catch (ReflectiveOperationException e) {
                throw new PdfException("cannot create " + type.getName() + ": " + e);
            }
        }
        // Combinations that do not fit give null rather than an error.
        return null;
    }

    private static String textOf(PdfString s) {
        String v = s.getValue();
        // The FE FF marker means UTF-16BE text. ISO-8859-1 keeps one byte per character, so
        // v.length() is the byte count, and the bytes after the marker are decoded.
        if (v.startsWith("\u00FE\u00FF")) {
            return new String(Arrays.copyOfRange(s.getData(), 2, v.length()), StandardCharsets.UTF_16BE);
        }
        return v;
    }

    public static double[] doubleArrayFromArrayOfPdfNumber(Object value) {
        // Anything but an Object[] gives null, and so does any element that is not a Number.
        if (!(value instanceof Object[])) {
            return null;
        }
        Object[] items = (Object[]) value;
        double[] result = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            if (!(items[i] instanceof Number)) {
                return null;
            }
            result[i] = ((Number) items[i]).doubleValue();
        }
        return result;
    }

    /**
     * Sets the string property when value is a string, the stream property when it is a stream.
     */
    public static boolean setStringOrStreamProperty(PropertyBinding stringProperty, PropertyBinding streamProperty,
            Object target, Object value) {
        // A string is tried first; when neither property fits, nothing is set and the result is
        // false.
        if (value instanceof String && stringProperty != null) {
            stringProperty.setValue(target, value);
            return true;
        }
        if (value instanceof PdfStream && streamProperty != null) {
            streamProperty.setValue(target, value);
            return true;
        }
        return false;
    }

    /**
     * Flag bits of a set: bit n (from 0) is the constant with ordinal n.
     */
    public static int valueOf(EnumSet<?> flags) {
        int bits = 0;
        for (Enum<?> e : flags) {
            // For example, constants with ordinals 0 and 2 give 1 | 4 = 5.
            bits |= 1 << e.ordinal();
        }
        return bits;
    }

    /**
     * The inverse of valueOf: 5 gives the constants with ordinals 0 and 2, and bits without a
     * constant are ignored.
     */
    static <E extends Enum<E>> EnumSet<E> enumSetFromBits(Class<E> type, int bits) {
        EnumSet<E> set = EnumSet.noneOf(type);
        for (E e : type.getEnumConstants()) {
            if ((bits & (1 << e.ordinal())) != 0) {
                set.add(e);
            }
        }
        return set;
    }
}
