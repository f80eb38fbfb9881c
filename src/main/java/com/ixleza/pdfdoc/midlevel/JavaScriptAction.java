/*
 * Models a PDF JavaScript action whose script is held either as a string or as a stream. When
 * reading, initializeProperty resolves the script entry and fills whichever of the two matches the
 * stored object type. When writing, writeCustomProperty emits the entry, using the stream first
 * and the string otherwise. Any other property name goes to the Action base class in both
 * directions.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyBinding;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Defines the JavaScript action.
 */
@AtalaInternal
public class JavaScriptAction extends Action {

    /**
     * Index 0 is the property name matched when reading, index 2 the one matched when writing, and
     * index 1 the message thrown when there is no script to write.
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode("") };

    /**
     * Initializes a new instance of the JavaScriptAction class.
     */
    public JavaScriptAction() {
        setS(ActionType.JAVA_SCRIPT);
    }

    /**
     * Initializes a new instance of the JavaScriptAction class.
     *
     * @param javaScript The JavaScript.
     */
    public JavaScriptAction(String javaScript) {
        // Chaining to the no-argument constructor sets the action type before the script string is
        // stored.
        this();
        setJS(javaScript);
    }

    /**
     * Returns true when this override wrote the script entry. The name is written before the
     * value, so a missing script throws after the name has already gone to the writer.
     */
    @Override
    protected boolean writeCustomProperty(
            String propertyName,
            Object value,
            FieldDictionary fieldDictionary,
            HashMap<String, PdfValue> dictionary,
            ObjectEntry objectEntry,
            PdfDocumentWriter writer) throws IOException {
        boolean written = false;
        if (propertyName.equals(STRINGS[2]))
        {
            PdfWritableObject.writeName(propertyName, objectEntry, writer);
            // A set stream is written as a referenced object and the string is ignored, even when
            // both are present.
            if (getJSStream() != null)
            {
                PdfWritableObject.writeReferencedObject(getJSStream(), objectEntry, writer);
                written = true;
            }
            else
            {
                // With neither stream nor string, no value could follow the name already written,
                // so writing stops with PdfException.
                if (getJS() == null)
                {
                    throw new PdfException(STRINGS[1]);
                }
                // A new FieldDictionary is passed, so the caller's fieldDictionary is not applied
                // to the string.
                PdfWritableObject.stringWriter(
                        getJS(), objectEntry, writer, new FieldDictionary());
                written = true;
            }
        }
        else
        {
            written = super.writeCustomProperty(
                    propertyName, value, fieldDictionary, dictionary, objectEntry, writer);
        }
        return written;
    }
    
    @Override
    protected void initializeProperty(
            PdfDocument pdfDocument,
            String propertyName,
            PropertyBinding info,
            FieldDictionary fieldDictionary, PdfObject pdfObject,
            boolean useStrongRefs,
            PdfDictionary parentDictionary,
            ObjectEntry objectEntry)
    {
        if (propertyName.equals(STRINGS[0]))
        {
            // The holder lets dereferenceFileObjectIfNeeded report the entry of the object it
            // resolves to, so objectEntry stays matched to the dereferenced pdfObject.
            AtomicReference<ObjectEntry> matchingEntry = new AtomicReference<ObjectEntry>(objectEntry);
            pdfObject = pdfDocument.dereferenceFileObjectIfNeeded(pdfObject, matchingEntry);
            objectEntry = matchingEntry.get();
            try
            {
                // A string is stored as the script and the method returns, so the stream branch is
                // skipped.
                if (pdfObject.getType() == PdfObjectType.STRING)
                {
                    setJS((String)PdfWritableObject.fromFilePdfObject(
                            pdfDocument, pdfObject, null, true, objectEntry));
                    return;
                }
            }
            catch (PdfException exception)
            {
                throw exception;
            }
            try
            {
                // A stream is stored as PdfStream; any other object type leaves both script and
                // stream unchanged.
                if (pdfObject.getType() == PdfObjectType.STREAM)
                {
                    setJSStream((PdfStream)PdfWritableObject.fromFilePdfObject(
                            pdfDocument, pdfObject, PdfStream.class, true, objectEntry));
                }
            }
            catch (PdfException exception)
            {
                throw exception;
            }
        }
        else
        {
            super.initializeProperty(
                    pdfDocument, propertyName, info, fieldDictionary,
                    pdfObject, useStrongRefs, parentDictionary, objectEntry);
        }
    }

    /**
     * Gets the JavaScript.
     * @return The JavaScript.
     */
    @PdfProperty(flags = 2)
    public final String getJS() {
        return this.javaScript;
    }

    /**
     * Sets the JavaScript.
     * @param value The JavaScript.
     */
    public final void setJS(String value) {
        this.javaScript = value;
    }
    private String javaScript;

    /**
     * Gets the JavaScript stream.
     * @return The JavaScript stream.
     */
    public final PdfStream getJSStream() {
        return this.javaScriptStream;
    }

    /**
     * Sets the JavaScript stream.
     * @param javaScriptStream The JavaScript stream.
     */
    public final void setJSStream(PdfStream javaScriptStream) {
        this.javaScriptStream = javaScriptStream;
    }
    private PdfStream javaScriptStream;

    // Decodes an obfuscated string literal.
    private static String decode(String text) {
        // XORs each character with one of five masks chosen by its index modulo 5, then interns
        // the result.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
