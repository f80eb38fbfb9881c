package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Defines the submit form action.
 */
@AtalaInternal
public class SubmitFormAction extends Action {

    private static final String[] STRINGS = { decode(""), decode("") };

    /**
     * Initializes a new instance of the SubmitFormAction class.
     */
    public SubmitFormAction() {
        setS(ActionType.SUBMIT_FORM);
    }

    /**
     * Initializes a new instance of the SubmitFormAction class.
     *
     * @param target The target.
     */
    public SubmitFormAction(URI target) {
        this();
        setF(new FileSpec());
        getF().setFS(STRINGS[1]);
        getF().setF(target.normalize().toString());
    }

    @Override
    protected boolean writeCustomProperty(String propertyName, Object value, FieldDictionary fieldDictionary, HashMap<String, PdfValue> valueMap, ObjectEntry objectEntry, PdfDocumentWriter writer) throws IOException {
        boolean response = false;
        if (propertyName.equals(STRINGS[0])) {
            if (getFields() != null && getFields().size()!=0) {
                for (Object object : getFields())
                {
                    if (!(object instanceof String))
                    {
                        writer.getReference(object);
                    }
                }
                fieldDictionary.setFlags(fieldDictionary.getFlags() & (-3));
                response = super.writeProperty(propertyName, value, fieldDictionary, valueMap, objectEntry, writer);
            }
        } else {
            response = super.writeCustomProperty(propertyName, value, fieldDictionary, valueMap, objectEntry, writer);
        }
        return response;
    }

    /**
     * Gets the file specification.
     * @return The file specification.
     */
    @PdfProperty
    public final FileSpec getF() {
        return this.fileSpec;
    }

    /**
     * Sets the file specification.
     * @param value The file specification.
     */
    public final void setF(FileSpec value) {
        this.fileSpec = value;
    }
    private FileSpec fileSpec;

    /**
     * Gets the flags.
     * @return The flags.
     */
    @PdfProperty(flags = 544, elementClass = FormFieldFlag.class)
    public EnumSet<FormFieldFlag> getFlags() {
        return this.flags;
    }

    /**
     * Sets the flags.
     * @param value The flags.
     */
    public final void setFlags(EnumSet<FormFieldFlag> value) {
        this.flags = EnumSet.copyOf(value);
    }
    private EnumSet<FormFieldFlag> flags = EnumSet.noneOf(FormFieldFlag.class);

    /**
     * Creates the default value for the flags.
     * @return The default value.
     */
    public static final EnumSet<FormFieldFlag> defaultFlags() {
        return EnumSet.noneOf(FormFieldFlag.class);
    }

    /**
     * Gets the fields to be submitted.
     * @return The fields.
     */
    @PdfProperty(flags = 2)
    public final OutputIntentList getFields() {
        return this.fields;
    }

    /**
     * Sets the fields to be submitted.
     * @param value The fields.
     */
    public final void setFields(OutputIntentList value) {
        this.fields = value;
    }
    private OutputIntentList fields;

    // Decodes an obfuscated string literal.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 40;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
