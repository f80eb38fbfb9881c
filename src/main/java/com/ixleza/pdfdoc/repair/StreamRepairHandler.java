/*
 * Acts as the name resolver for a repair-mode content stream parser, supplying its own procedures
 * first and deferring any other name to the document's standard procedure table. Its handlers
 * build dictionaries from operand-stack entries, track dictionary nesting per parser to decide
 * when parsing should stop, and find each stream body either from its declared length or by
 * scanning. Once streamEnd runs, later dictionary tokens only widen a pending byte range rather
 * than build objects. objectEnd closes that range, keeps it if it is non-empty, and attaches the
 * finished value to its indirect-object definition.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.internals.ReflectiveCall;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfString;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfProcedure;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.ContentScanner;
import com.ixleza.pdfdoc.midlevel.ContentStreamParser;
import com.ixleza.pdfdoc.midlevel.ObjectResolver;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.Token;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class StreamRepairHandler implements ObjectResolver {

    /**
     * Procedures registered by registerHandlers; get consults these before the fallback, so an
     * entry here shadows a standard procedure of the same name.
     */
    private HashMap<String, PdfObject> objectsByName = new HashMap<String, PdfObject>();
    private ObjectResolver fallback;

    /**
     * Per-parser countdown set to 1 by setTermination; a parser with no entry is never marked
     * terminal by dictionary nesting.
     */
    private HashMap<ContentStreamParser, Integer> terminationDepths;

    /**
     * True from streamEnd until objectEnd; while set, dictionary tokens only extend pendingRange.
     */
    private boolean inStream;
    private ArrayList<OpenRange> invalidRanges = new ArrayList<OpenRange>();
    /**
     * Range opened by streamEnd, whose end is pushed forward by dictEnd and which objectEnd moves
     * into invalidRanges.
     */
    private OpenRange pendingRange;

    public StreamRepairHandler() {
        fallback = PdfDocument.getProcs();
        terminationDepths = new HashMap<ContentStreamParser, Integer>();
        registerHandlers();
    }

    @Override
    public PdfObject get(String sym) {
        PdfObject obj = objectsByName.get(sym);
        if (obj != null) {
            return obj;
        } else {
            return fallback.get(sym);
        }
    }

    /**
     * Returns the live list, so ranges added by later objectEnd calls show up in a collection
     * obtained earlier.
     */
    public final Collection<OpenRange> getInvalidRanges() {
        return invalidRanges;
    }

    /**
     * Arms termination so that the parser becomes terminal when the next top-level dictionary
     * closes.
     */
    public void setTermination(ContentStreamParser p) {
        terminationDepths.put(p, 1);
    }

    /**
     * Registers five procedures, each a reflective call on this object that takes the parser as
     * its argument, with names taken from the string table; only the last is created with the flag
     * set to true.
     */
    private void registerHandlers() {
        // The handler methods of this class are invoked by name through reflection.
        objectsByName.put(strings[11],
                new PdfProcedure(
                        new ReflectiveCall(this, strings[10], ContentStreamParser.class), false
                ));

        objectsByName.put(strings[14],
                new PdfProcedure(
                        new ReflectiveCall(this, strings[5], ContentStreamParser.class), false
                ));

        objectsByName.put(strings[6],
                new PdfProcedure(
                        new ReflectiveCall(this, strings[13], ContentStreamParser.class), false
                ));

        objectsByName.put(strings[9],
                new PdfProcedure(
                        new ReflectiveCall(this, strings[8], ContentStreamParser.class), false
                ));

        objectsByName.put(strings[7],
                new PdfProcedure(
                        new ReflectiveCall(this, strings[12], ContentStreamParser.class), true
                ));
    }

    /**
     * While in stream mode, the token is not treated as a dictionary start; dictEnd is called
     * instead, so the pending range grows to the current position.
     */
    public final void dictBegin(ContentStreamParser p) {
        if (inStream) {
            // past the stream's end the token is garbage: dictEnd extends the invalid range over it
            dictEnd(p);
            return;
        }
        p.push(new PdfMark(MarkType.DICTIONARY));
        if (!terminationDepths.containsKey(p)) {
            return;
        }
        // Counts nesting only while armed; once the count has dropped to 0 it stays there.
        // Example: after setTermination the count is 1, and a dictionary start raises it to 2.
        if (terminationDepths.get(p).intValue() > 0) {
            terminationDepths.put(p, terminationDepths.get(p).intValue() + 1);
        }
    }

    public final void dictEnd(ContentStreamParser p) {
        try {
            if (inStream) {
                try {
                    pendingRange.extendTo(p.getScanner().getStream().getStreamPosition());
                }
                catch(IOException x) {
                    PdfExceptions.exception(x);
                }
                return;
            }
            PdfDictionary d = new PdfDictionary();
            PdfObject[] entries = p.popThroughMark(MarkType.DICTIONARY);
            // Key/value pairs must balance, so an odd count of popped entries is rejected before
            // any key is checked.
            if ((entries.length&1) != 0) {
                throw new PdfException(strings[1]);
            }
            for(int i=0; i < entries.length; i += 2) {
                PdfObject k = entries[i];
                PdfObject v = entries[i+1];
                if (k.getType() != PdfObjectType.NAME) {
                    throw new PdfException(strings[0]);
                }
                // The key has been checked to be a NAME above, and is then stored as a PdfString.
                d.put((PdfString)k, v);
            }
            p.push(d);
            if (!terminationDepths.containsKey(p)) {
                return;
            }
            // Closing a dictionary lowers the count, and reaching 1 means the outermost dictionary
            // opened after arming has closed. Example: 1 → 2 → 3 for two nested starts, then 3 → 2
            // → 1 on the two ends, at which point the count is set to 0 and the parser marked
            // terminal.
            if (terminationDepths.get(p).intValue() > 0) {
                terminationDepths.put(p, terminationDepths.get(p).intValue() - 1);
                if (terminationDepths.get(p).intValue() == 1) {
                    terminationDepths.put(p, 0);
                    p.setIsTerminal();
                }
            }
        }
        catch(Throwable t) {
            // Passes any failure on unchanged, including checked ones, even though the method
            // declares none.
            throw sneakyThrow(t);
        }
    }

    public final void streamBegin(ContentStreamParser p) {
        PdfObject oDict;
        boolean useScan;
        try {
            // The dictionary must be on top of the operand stack when the stream keyword is
            // reached.
            oDict = p.index(0);
            if (oDict.getType() != PdfObjectType.DICTIONARY) {
                throw new PdfException(strings[15] + oDict.getClass().getName());
            }
            PdfDictionary dict = (PdfDictionary)oDict;
            ContentScanner s = TypeCast.as(
                    TypeCast.as(p, RepairParser.class).getScanner(), ContentScanner.class);
            // Steps back one byte before scanning to the end of the line, and takes the position
            // after that newline as the start of the stream data.
            s.seekRelative(-1L);
            long streamStart = s.scanThroughNextNewline();
            long length = getLengthValue(p, dict);
            dict.setIsStream(true);
            dict.setStreamStart(streamStart);
            // A missing or non-numeric length yields 0, which selects the scanning path.
            useScan = length <= 0L;
            if (length > 0L) {
                long streamEnd = streamStart + length;
                // Peeks at the token just past the declared data and then seeks back so that token
                // is not consumed. Example: start 100 and length 50 checks the token at 150, and
                // any other kind of word there falls back to scanning.
                s.seekTo(streamEnd);
                Token token = s.getToken();
                s.seekTo(streamEnd);
                if (token.getTokenType() != TokenType.WORD ||
                        !token.getText().equals(strings[16])) {
                    useScan = true;
                }
            }
            if (useScan) {
                s.seekTo(streamStart);
                AtomicReference<Boolean> foundEnd = new AtomicReference<Boolean>();
                foundEnd.set(Boolean.valueOf(false));
                // Scans forward from the data start, using the declared length as a hint, and
                // reports through foundEnd whether a terminating keyword was seen.
                long scanLength = PdfDocument.findStreamLength(s, streamStart, length, foundEnd);
                if (!foundEnd.get().booleanValue()) {
                    // With no end found, parsing stops here and stream mode is entered at once, so
                    // the rest of the input can be recorded as an invalid range.
                    p.setIsTerminal();
                    streamEnd(p);
                }
                // The stored length comes from the scan, not from the declared value.
                setStreamLength(dict, scanLength);
            }
        }
        catch(IOException x) {
            PdfExceptions.exception(strings[17], x);
        }
    }

    public final void streamEnd(ContentStreamParser p) {
        try {
            inStream = true;
            // The range opens at the scanner's current stream position.
            pendingRange = new OpenRange(p.getScanner().getStream().getStreamPosition());
        }
        catch(IOException x) {
            PdfExceptions.exception(x);
        }
    }

    public final void objectEnd(ContentStreamParser p) {
        inStream = false;
        // A zero-length range is neither recorded nor cleared, so it stays pending.
        if (pendingRange != null) {
            if (pendingRange.getLength() > 0L) {
                invalidRanges.add(pendingRange);
                pendingRange = null;
            }
        }
        // Expects the finished value on top of the stack with its object definition beneath it.
        // The definition is filled in and pushed back as the single result.
        PdfObject o = p.pop();
        PdfObject d = p.pop();
        if (d.getType() != PdfObjectType.OBJECT_DEF) {
            throw new PdfException(strings[4] + d);
        }
        PdfIndirectObject io = (PdfIndirectObject)d;
        io.setObject(o);
        p.push(io);
    }

    /**
     * Only a direct NUMBER is used; an absent entry or any other type, including an object
     * definition, gives 0.
     */
    private long getLengthValue(ContentStreamParser p, PdfDictionary dict) {
        PdfObject oLength = dict.get(strings[2]);
        if (oLength == null) return 0;
        if (oLength.getType() == PdfObjectType.NUMBER) {
            PdfNumber num = (PdfNumber)oLength;
            return (long)num.getIValue();
        } else if (oLength.getType() == PdfObjectType.OBJECT_DEF) {
        }
        return 0;
    }

    private void setStreamLength(PdfDictionary dict, long length) {
        // The length is narrowed to int when it is stored.
        dict.put(strings[3], new PdfNumber((int)length));
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Message, key and handler-name table filled once by the static initializer and indexed by
     * position throughout the class.
     */
    private static final String[] strings;
    static {
        // Decodes the obfuscated string table.
        String[] s    = new String[18];
        String    a    = "";
        int       p    = 0;
        char[]    c;
        int       j;
        int       l;
        decode:
        for (int q = -1;;) {
            c = a.toCharArray();
            j = c.length;
            l = 0;
            while (j > l) {
                int k;
                switch (l % 5) {
                    case 0: k = 79; break;
                    case 1: k = 87; break;
                    case 2: k = 86; break;
                    case 3: k = 77; break;
                    default: k = 10; break;
                }
                c[l] = (char) (c[l] ^ k);
                l++;
            }
            a = new String(c).intern();
            switch (q) {
                case 0: s[p] = a;
                p = 2;
                a = "";
                q = 1;
                break;
                case 1: s[p] = a;
                p = 3;
                a = "";
                q = 2;
                break;
                case 2: s[p] = a;
                p = 4;
                a = "";
                q = 3;
                break;
                case 3: s[p] = a;
                p = 5;
                a = "";
                q = 4;
                break;
                case 4: s[p] = a;
                p = 6;
                a = "";
                q = 5;
                break;
                case 5: s[p] = a;
                p = 7;
                a = "";
                q = 6;
                break;
                case 6: s[p] = a;
                p = 8;
                a = "";
                q = 7;
                break;
                case 7: s[p] = a;
                p = 9;
                a = "";
                q = 8;
                break;
                case 8: s[p] = a;
                p = 10;
                a = "";
                q = 9;
                break;
                case 9: s[p] = a;
                p = 11;
                a = "";
                q = 10;
                break;
                case 10: s[p] = a;
                p = 12;
                a = "";
                q = 11;
                break;
                case 11: s[p] = a;
                p = 13;
                a = "";
                q = 12;
                break;
                case 12: s[p] = a;
                p = 14;
                a = "";
                q = 13;
                break;
                case 13: s[p] = a;
                p = 15;
                a = "";
                q = 14;
                break;
                case 14: s[p] = a;
                p = 16;
                a = "";
                q = 15;
                break;
                case 15: s[p] = a;
                p = 17;
                a = "";
                q = 16;
                break;
                case 16: s[p] = a;
                break decode;
                default: s[p] = a;
                p = 1;
                a = "";
                q = 0;
            }
        }
        strings = s;
    }
}
