/*
 * Checks batch field values against their required flag and their type name, and reports every
 * failing field in a single IllegalArgumentException. validateBatchFields walks the map in
 * insertion order and calls validateField, which first enforces the required flag and then parses
 * non-empty values as a short locale date, a double, a float or a locale currency amount,
 * depending on the type name. A type name that matches no table entry skips parsing, so its value
 * always passes. All message text and type names come from the STRINGS table, which is filled at
 * class initialization.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Class used for validating Batch field definition values.
 */
public class BatchFieldDefinitionValidation
{
    private static final String[] STRINGS = decode(
        "",//0
        "",//1
        "",//2
        "",//3
        "",//4
        "",//5
        "",//6
        "",//7
        "",//8
        "",//9
        "",//10
        "",//11
        ""//12
    );

    /**
     * Unmasks the string table; each char is XORed with a rotating five-value key.
     */
    private static String[] decode(String... masked) {
        // Uses the same rotating XOR scheme as the other string tables, with its own five key
        // values.
        int[] key = {38, 37, 86, 75, 107};
        String[] plain = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            plain[i] = new String(chars).intern();
        }
        return plain;
    }

    /**
     * Any exception from validateField is caught here, and only the field's name is kept, so one
     * call checks every field instead of stopping at the first failure.
     */
    public static void validateBatchFields(LinkedHashMap<String, BatchTypeBatchField> fields, Locale locale) {
        String fieldListInError = "";
        List<String> keys = new ArrayList<String>(fields.keySet());
        for (int i = 0; i < keys.size(); i++) {
            BatchTypeBatchField f = fields.get(keys.get(i));
            try {
                validateField(f, locale);
            }
            catch(Exception ex)
            {
                fieldListInError += f.name + "";
            }
        }
        // The exception is raised only after the loop, so its message lists every failing field in
        // map order.
        if(fieldListInError.length() > 0)
        {
            fieldListInError = fieldListInError.substring(0, fieldListInError.length()-1); // Remove the trailing separator
            throw new IllegalArgumentException(STRINGS[12] + fieldListInError);
        }
    }
    
    /**
     * Helper method to validate a single field
     */
    private static void validateField(BatchTypeBatchField field, Locale locale) throws IllegalArgumentException {
        // A null required value skips the check; otherwise the value is lower-cased with the
        // default locale before it is compared.
        if(field.required != null)
        {
            if(field.required.toLowerCase().equals(STRINGS[2]))
            {
                if(field.value == null || field.value.length() == 0)
                {
                    throw new IllegalArgumentException(STRINGS[0] + field.name + STRINGS[10]);
                }
            }
        }
        // Empty values skip the type checks, so an empty optional field always passes.
        if(field.value != null)
        {
            if (field.value.length() > 0 && field.fieldTypeName != null)
            {
                try
                {
                    if (field.fieldTypeName.equals(STRINGS[9]) || field.fieldTypeName.equals(STRINGS[3])) //  validate date field type
                    {
                        validateDate(field.value, locale);
                    }
                    else if (field.fieldTypeName.equals(STRINGS[8]) ||
                        field.fieldTypeName.equals(STRINGS[7]) ||
                        field.fieldTypeName.equals(STRINGS[6])) //  validate numeric field type
                    {
                        // Double.parseDouble ignores surrounding whitespace and accepts forms like
                        // "1e3" or "NaN"; "12.5" passes and "12,5" fails.
                        Double.parseDouble(field.value);
                    }
                    else if (field.fieldTypeName.equals(STRINGS[11])) //  validate numeric field type
                    {
                        Float.parseFloat(field.value);
                    }
                    else if (field.fieldTypeName.equals(STRINGS[1])) //  validate currency field type
                    {
                        NumberFormat.getCurrencyInstance(locale).parse(field.value);
                    }
                } catch (Exception ex) {
                    throw new IllegalArgumentException(STRINGS[5] + field.name + STRINGS[4] + field.value);
                }
            }
        }
    }

    /**
     * Helper method to validate a date field
     * @param dateString A string containing a date to validate against the locale
     * @param locale the {@link Locale} to use to validate the date
     */
    private static void validateDate(String dateString, Locale locale) throws ParseException {
        // A null locale falls back to the JVM default, so the accepted pattern depends on where
        // the code runs.
        if (dateString == null)
            return;
        DateFormat df = null;
        if (locale != null) {
            df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        } else {
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        // With lenient parsing off, out-of-range parts are rejected; under the US short format,
        // "2/30/24" fails instead of rolling over into March.
        df.setLenient(false);
        df.parse(dateString);
    }
}
