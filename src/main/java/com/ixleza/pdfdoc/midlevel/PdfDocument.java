package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.RepairParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * A PDF read from a stream: its cross-reference sections (newest first, following /Prev) and trailer are read when
 * it is opened, its objects when asked for. Also holds the default procedure table of the parser.
 */
@AtalaInternal
public class PdfDocument {
    private static final PdfObject NULL = new PdfObject() {
        @Override
        public PdfObjectType getType() {
            return PdfObjectType.NULL;
        }
    };
    private static final HashMap<String, PdfObject> PROCS = new HashMap<>();
    static {
        PROCS.put("[", new PdfProcedure(p -> p.push(new PdfMark(MarkType.ARRAY)), false));
        PROCS.put("]", new PdfProcedure(p -> p.push(new PdfArray(p.popThroughMark(MarkType.ARRAY))), false));
        PROCS.put("<<", new PdfProcedure(p -> p.push(new PdfMark(MarkType.DICTIONARY)), false));
        PROCS.put(">>", new PdfProcedure(p -> p.push(new PdfDictionary(p.popThroughMark(MarkType.DICTIONARY))), false));
        PROCS.put("R", new PdfProcedure(p -> {
            int generation = number(p.pop());
            p.push(new PdfIndirectObject(number(p.pop()), generation, null, p.getDocument()));
        }, false));
        PROCS.put("obj", new PdfProcedure(p -> { }, false));
        PROCS.put("endobj", new PdfProcedure(p -> {
            PdfObject value = p.pop();
            int generation = number(p.pop());
            p.push(new PdfIndirectObject(number(p.pop()), generation, value, p.getDocument()));
        }, true));
        PROCS.put("stream", new PdfProcedure(PdfDocument::readStream, false));
        PROCS.put("endstream", new PdfProcedure(p -> { }, false));
        PROCS.put("null", NULL);
    }
    private static final ObjectResolver procs = PROCS::get;

    private final ImageInputStream stream;
    private final String password;
    private final XrefTable xrefTable = new XrefTable();
    private PdfDictionary trailerDictionary;
    private DocumentTrailer trailer;
    private final IdentityHashMap<Object, ObjectEntry> loaded = new IdentityHashMap<>();
    private RepairOptions repairOptions;
    private EncryptionDictionary encryption;

    public PdfDocument(ImageInputStream stream) throws IOException {
        this(stream, null);
    }

    public PdfDocument(ImageInputStream stream, String password) throws IOException {
        this.stream = stream;
        this.password = password;
        long offset = findXrefOffset();
        xrefTable.setOriginalStreamOffset(offset);
        Set<Integer> ids = new HashSet<>();
        Set<Long> seen = new HashSet<>();
        while (offset > 0 && seen.add(offset)) {
            PdfDictionary section = readXrefSection(offset, ids);
            if (trailerDictionary == null) {
                trailerDictionary = section;
            }
            PdfObject prev = section.get("Prev");
            offset = prev instanceof PdfNumber ? ((PdfNumber) prev).getIValue() : -1;
        }
        PdfObject encrypt = trailerDictionary == null ? null : trailerDictionary.get("Encrypt");
        if (encrypt != null) {
            // the password opens the document as user password, else as owner password, which gives the user one
            DocumentTrailer keys = new DocumentTrailer();
            keys.setID((PdfString[]) PdfWritableObject.fromFilePdfObject(this, trailerDictionary.get("ID"), PdfString[].class, true, null));
            EncryptionDictionary e = (EncryptionDictionary) PdfWritableObject.fromFilePdfObject(this, encrypt, EncryptionDictionary.class, true, null);
            String[] user = { password };
            if (!PdfEncryption.isUserPasswordCorrect(password, e, keys)
                    && !PdfEncryption.isOwnerPasswordCorrect(password, null, e, keys, user)) {
                throw new PdfException("the password does not open the document");
            }
            e.setKey(PdfEncryption.computeEncryptionKey(user[0], e, keys));
            encryption = e;
        }
    }

    /**
     * Opens a document that may need repair: its objects are then read by a {@link RepairParser}.
     * @param userPassword the user password, or null
     * @param ownerPassword the owner password, used when there is no user password
     * @param options how problems are repaired; null reads the document as it is
     * @param stream the stream of the document
     */
    public static PdfDocument createMLPdfDocument(String userPassword, String ownerPassword, RepairOptions options,
            AtomicReference<ImageInputStream> stream) throws IOException {
        PdfDocument doc = new PdfDocument(stream.get(), userPassword != null ? userPassword : ownerPassword);
        doc.repairOptions = options;
        return doc;
    }

    /**
     * Opens a document from a stream, or from the file at path when there is no stream.
     * @param usedPassword set to the password the document was opened with
     */
    public static PdfDocument load(String path, String password, RepairOptions options, ImageInputStream stream,
            AtomicReference<String> usedPassword) throws IOException {
        ImageInputStream in = stream != null ? stream : new FileImageInputStream(new File(path));
        PdfDocument doc = createMLPdfDocument(password, null, options, new AtomicReference<ImageInputStream>(in));
        usedPassword.set(password);
        return doc;
    }

    public RepairOptions getRepairOptions() {
        return repairOptions;
    }

    /**
     * The default procedures of the parser: arrays, dictionaries, references, indirect objects, streams, null.
     */
    public static ObjectResolver getProcs() {
        return procs;
    }

    /**
     * Finds the length of stream data starting at start by looking for the endstream keyword (the end of line before
     * it is not data); the declared length is not trusted. Without endstream the data ends before endobj or at the end
     * of the file. Leaves the stream at the end of the data.
     * @param foundEnd set to whether endstream was found
     */
    public static long findStreamLength(ContentScanner scanner, long start, long declaredLength,
            AtomicReference<Boolean> foundEnd) throws IOException {
        ImageInputStream s = scanner.getStream();
        s.seek(start);
        StringBuilder window = new StringBuilder();
        long end = -1;
        for (int c = s.read(); c >= 0; c = s.read()) {
            window.append((char) c);
            if (window.length() > 9) {
                window.deleteCharAt(0);
            }
            String w = window.toString();
            if (w.equals("endstream")) {
                foundEnd.set(true);
                end = s.getStreamPosition() - 9;
                break;
            }
            if (w.endsWith("endobj")) {
                end = s.getStreamPosition() - 6;
                break;
            }
        }
        if (end < 0) {
            end = s.getStreamPosition();
        }
        if (end > start && byteAt(s, end - 1) == '\n') {
            end--;
        }
        if (end > start && byteAt(s, end - 1) == '\r') {
            end--;
        }
        s.seek(end);
        return end - start;
    }

    private static int byteAt(ImageInputStream s, long position) throws IOException {
        s.seek(position);
        return s.read();
    }

    private static int number(PdfObject o) {
        if (!(o instanceof PdfNumber)) {
            throw new PdfParseException("number expected, found " + o.getType());
        }
        return ((PdfNumber) o).getIValue();
    }

    private static void readStream(ContentStreamParser p) {
        PdfDictionary dictionary = (PdfDictionary) p.popAs(PdfObjectType.DICTIONARY);
        ImageInputStream s = p.getScanner().getStream();
        try {
            int c = s.read();
            if (c == '\r') {
                c = s.read();
            }
            if (c != '\n') {
                s.seek(s.getStreamPosition() - 1);
            }
            PdfObject length = dictionary.get("Length");
            if (length instanceof PdfIndirectObject) {
                length = ((PdfIndirectObject) length).getObject(p.getDocument());
            }
            byte[] data = new byte[number(length)];
            s.readFully(data);
            PdfObject type = dictionary.get("Type");
            p.push(type instanceof PdfNameObject && "ObjStm".equals(((PdfNameObject) type).getValue())
                    ? new PdfObjectStream(dictionary, data) : new PdfStream(dictionary, data));
        }
        catch (IOException e) {
            throw new PdfParseException(e.getMessage());
        }
    }

    /**
     * The offset after "startxref" at the end of the file, or that of a later "xref" keyword starting a line (an
     * update written without its "startxref").
     */
    private long findXrefOffset() throws IOException {
        long length = stream.length();
        int tailLength = (int) Math.min(length, 1024);
        byte[] tail = new byte[tailLength];
        stream.seek(length - tailLength);
        stream.readFully(tail);
        // read as text: the tail may begin inside binary stream data, which a token scan would take for a string
        Matcher keyword = Pattern.compile("startxref\\s+(\\d+)").matcher(new String(tail, StandardCharsets.ISO_8859_1));
        long offset = -1;
        while (keyword.find()) {
            offset = Long.parseLong(keyword.group(1));
        }
        long from = Math.max(offset, 0);
        byte[] rest = new byte[(int) (length - from)];
        stream.seek(from);
        stream.readFully(rest);
        String text = new String(rest, StandardCharsets.ISO_8859_1);
        for (int i = text.lastIndexOf("xref"); i > 0; i = text.lastIndexOf("xref", i - 1)) {
            if (text.charAt(i - 1) == '\n' || text.charAt(i - 1) == '\r') {
                return from + i;
            }
        }
        if (offset < 0) {
            throw new PdfParseException("no cross-reference section found");
        }
        return offset;
    }

    /**
     * Reads the xref section at offset (entries of ids already known are older and skipped) and its trailer.
     */
    private PdfDictionary readXrefSection(long offset, Set<Integer> ids) throws IOException {
        ContentScanner scanner = new ContentScanner(stream);
        scanner.seekTo(offset);
        Token t = scanner.getToken();
        if (t != null && t.getTokenType() == TokenType.NUMBER) {
            return readXrefStream(offset, ids);
        }
        if (t == null || !t.getText().equals("xref")) {
            throw new PdfParseException("no xref section at " + offset);
        }
        for (t = scanner.getToken(); t != null && t.getTokenType() == TokenType.NUMBER; t = scanner.getToken()) {
            int start = Integer.parseInt(t.getText());
            int count = Integer.parseInt(scanner.getToken().getText());
            for (int id = start; id < start + count; id++) {
                long entryOffset = Long.parseLong(scanner.getToken().getText());
                int generation = Integer.parseInt(scanner.getToken().getText());
                boolean free = scanner.getToken().getText().equals("f");
                if (ids.add(id)) {
                    ObjectEntry entry = new ObjectEntry(id, 0, generation);
                    entry.setOffset(entryOffset);
                    entry.setIsFree(free);
                    xrefTable.add(entry);
                }
            }
        }
        if (t != null && t.getTokenType() == TokenType.WORD) {
            t = scanner.getToken();
        }
        if (t == null || t.getTokenType() != TokenType.DICT_BEGIN) {
            throw new PdfParseException("no trailer after xref section at " + offset);
        }
        ContentStreamParser parser = new ContentStreamParser(this, stream);
        parser.getScanner().seekTo(t.getOffset());
        parser.run();
        PdfObject dictionary = parser.index(parser.depth() - 1);
        if (dictionary.getType() != PdfObjectType.DICTIONARY) {
            throw new PdfParseException("trailer is not a dictionary");
        }
        return (PdfDictionary) dictionary;
    }

    /**
     * Reads the cross-reference stream at offset (type 0 free, 1 at an offset, 2 in an object stream); its
     * dictionary is the section's trailer.
     */
    private PdfDictionary readXrefStream(long offset, Set<Integer> ids) throws IOException {
        ContentStreamParser parser = new ContentStreamParser(this, stream);
        parser.getScanner().seekTo(offset);
        parser.run();
        PdfObject o = ((PdfIndirectObject) parser.popAs(PdfObjectType.OBJECT_DEF)).getObject(null);
        if (!(o instanceof PdfStream)) {
            throw new PdfParseException("no cross-reference stream at " + offset);
        }
        PdfStream xref = (PdfStream) o;
        byte[] data = xref.getDecodedData();
        PdfArray w = (PdfArray) xref.get("W");
        PdfArray index = xref.get("Index") instanceof PdfArray ? (PdfArray) xref.get("Index")
                : new PdfArray(new PdfObject[] { new PdfNumber(0), xref.get("Size") });
        int pos = 0;
        for (int i = 0; i + 1 < index.length(); i += 2) {
            int start = number(index.get(i));
            for (int id = start; id < start + number(index.get(i + 1)); id++) {
                long[] fields = new long[3];
                for (int f = 0; f < 3; f++) {
                    int width = number(w.get(f));
                    fields[f] = f == 0 && width == 0 ? 1 : 0;
                    for (int b = 0; b < width; b++) {
                        fields[f] = (fields[f] << 8) | (data[pos++] & 0xFF);
                    }
                }
                if (ids.add(id)) {
                    ObjectEntry entry = new ObjectEntry(id, 0, fields[0] == 1 ? (int) fields[2] : 0);
                    entry.setIsFree(fields[0] == 0);
                    if (fields[0] == 1) {
                        entry.setOffset(fields[1]);
                    }
                    else if (fields[0] == 2) {
                        entry.setStreamID((int) fields[1]);
                    }
                    xrefTable.add(entry);
                }
            }
        }
        xrefTable.setFromXrefStream(true);
        return xref;
    }

    /**
     * The object numbered id, loaded from the file the first time; null if the table has no such object.
     */
    public PdfObject getObject(int id, int generation) {
        ObjectEntry entry = xrefTable.get(id, generation);
        if (entry == null || entry.getIsFree()) {
            return null;
        }
        try {
            ContentStreamParser parser = repairOptions != null ? new RepairParser(this, stream) : new ContentStreamParser(this, stream);
            boolean encrypted = encryption != null && entry.getObj() == null && entry.getStreamID() == -1;
            PdfObject o = parser.load(id, generation, true);
            if (encrypted && o != null) {
                decrypt(o, PdfEncryption.getCryptographer(encryption, null, id, generation));
            }
            if (o != null) {
                loaded.put(o, entry);
            }
            return o;
        }
        catch (IOException e) {
            throw new PdfParseException(e.getMessage());
        }
    }

    /**
     * Decrypts in place the strings and stream data of an object read from the file (objects of an object stream are
     * decrypted with the stream).
     */
    private static void decrypt(PdfObject o, Cryptographer c) {
        if (o.getType() == PdfObjectType.STRING || o.getType() == PdfObjectType.BINARY_DATA) {
            ((PdfString) o).setData(c.decrypt(((PdfString) o).getData()));
        }
        else if (o instanceof PdfArray) {
            for (int i = 0; i < ((PdfArray) o).length(); i++) {
                decrypt(((PdfArray) o).get(i), c);
            }
        }
        else if (o instanceof PdfDictionary) {
            ((PdfDictionary) o).getEntries().values().forEach(v -> decrypt(v, c));
            if (o instanceof PdfStream) {
                ((PdfStream) o).setData(c.decrypt(((PdfStream) o).getData()));
            }
        }
    }

    /**
     * The object numbered id as type (read into it if it is not of that type already).
     */
    public Object getObject(int id, int generation, Class<?> type) {
        PdfObject o = getObject(id, generation);
        if (o == null || type.isInstance(o)) {
            return o;
        }
        return PdfWritableObject.fromFilePdfObject(this, o, type, true, xrefTable.get(id, generation));
    }

    /**
     * Follows a reference to the object it points at, setting entry to that object's entry.
     */
    public PdfObject dereferenceFileObjectIfNeeded(PdfObject o, AtomicReference<ObjectEntry> entry) {
        if (!(o instanceof PdfIndirectObject)) {
            return o;
        }
        PdfIndirectObject ref = (PdfIndirectObject) o;
        PdfObject target = getObject(ref.getId(), ref.getGeneration());
        ObjectEntry e = xrefTable.get(ref.getId(), ref.getGeneration());
        if (e != null) {
            entry.set(e);
        }
        return target;
    }

    /**
     * Records a value read from the object of entry, so that writers refer to that object for it.
     */
    void registerObject(Object value, ObjectEntry entry) {
        loaded.put(value, entry);
    }

    public ObjectEntry getXrefEntry(Object value) {
        return loaded.get(value);
    }

    public boolean isReferencedObject(Object value) {
        return loaded.containsKey(value);
    }

    /**
     * Hands the objects read so far (the trailer's among them), with their entries, to a writer's reference table.
     */
    public void copyReferencedObjects(HashMap<Object, ObjectEntry> references) {
        getTrailer();
        references.putAll(loaded);
    }

    public XrefTable getXrefTable() {
        return xrefTable;
    }

    public DocumentTrailer getTrailer() {
        if (trailer == null && trailerDictionary != null) {
            trailer = new DocumentTrailer();
            trailer.initializeFromDictionary(this, trailerDictionary, null);
        }
        return trailer;
    }

    public Object getCatalog() {
        return getTrailer() == null ? null : getTrailer().getRoot();
    }

    public String getPassword() {
        return password;
    }

    /** Gets the stream the document is read from. */
    public ImageInputStream getStream() {
        return stream;
    }

    /** Gets the password the document was opened with. */
    public String getUserPassword() {
        return password;
    }

    /** Gets the owner password; a document is opened with one password, which serves as both. */
    public String getOwnerPassword() {
        return password;
    }
}
