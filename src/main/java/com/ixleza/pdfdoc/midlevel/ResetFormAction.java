/*
 * Models a reset-form action holding form field flags and a list of fields. On write, the fields
 * entry is emitted only when the list has entries. A reference is obtained for each non-string
 * entry first, and one flag bit is cleared on a copy of the field dictionary. Every other property
 * name goes to the Action base class.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * Defines the reset form action.
 */
@AtalaInternal
public class ResetFormAction extends Action {

    private static final String STRING = decode("");

    /**
     * Initializes a new instance of the ResetFormAction class.
     */
    public ResetFormAction() {
        setS(ActionType.RESET_FORM);
    }

    @Override
    protected boolean writeCustomProperty(
            String propertyName,
            Object value,
            FieldDictionary fieldDictionary,
            HashMap<String, PdfValue> valueMap,
            ObjectEntry hint, PdfDocumentWriter writer) throws IOException {
        boolean response = false;

        if (propertyName.equals(STRING)) {
            // A null or empty list writes nothing and returns false, so the entry is left out.
            if (getFields() != null && getFields().size() != 0) {
                for (Object object : getFields()) {
                    // Obtain references for the non-string entries.
                    if (!(object instanceof String)) {
                        // The returned reference is discarded; the call is made only for its
                        // effect on the writer before the list is written.
                        writer.getReference(object);
                    }

                }
                // Copying leaves the caller's dictionary unchanged, and & -3 clears only the bit
                // of value 2, so flags 7 become 5.
                FieldDictionary fldDictionary = new FieldDictionary(fieldDictionary);
                fldDictionary.setFlags(fldDictionary.getFlags() & -3);
                // The base writeProperty writes the list through the general property path.
                response = super.writeProperty(propertyName, value, fldDictionary, valueMap, hint, writer);
            }
        }
        else {
            response = super.writeCustomProperty(
                    propertyName, value, fieldDictionary, valueMap, hint, writer);
        }
        return response;
    }

    /**
     * Gets the flags.
     * @return The flags.
     */
    @PdfProperty(flags = 544, elementClass = FormFieldFlag.class)
    public final EnumSet<FormFieldFlag> getFlags() {
        return this.flags;
    }

    /**
     * Sets the flags.
     * @param value The flags.
     */
    public final void setFlags(EnumSet<FormFieldFlag> value) {
        // EnumSet.copyOf keeps later changes to the caller's set out of this action, and it throws
        // on null.
        this.flags = EnumSet.copyOf(value);
    }
    /**
     * Null until setFlags is called; defaultFlags does not set it.
     */
    private EnumSet<FormFieldFlag> flags;

    /**
     * Creates the default value for the flags.
     * @return The default flags value.
     */
    public static EnumSet<FormFieldFlag> defaultFlags() {
        // Each call returns a new empty set.
        return EnumSet.noneOf(FormFieldFlag.class);
    }

    /**
     * Gets the fields.
     * @return The fields.
     */
    @PdfProperty(flags = 2)
    public final OutputIntentList getFields() {
        return this.fields;
    }

    /**
     * Sets the fields.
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
                    mask = 36;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 120;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
