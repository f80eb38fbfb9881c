/*
 * Checks the validation of batch fields and index fields. validateBatchFields and
 * validateIndexFields return quietly when every field is valid and otherwise throw
 * IllegalArgumentException whose message names the failing fields in map order. Dates are parsed
 * by the locale passed in: US month/day/year and German day.month.year. The helpers set the public
 * members of each field directly.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.Locale;
import org.junit.jupiter.api.Test;

// The field type names and the "required" marker are hidden strings that come out blank here: a blank type
// name selects the first branch, the short date check, and a blank Required value marks a field as required.
class FieldValidationTest {

    /**
     * Batch fields keep their value in value.
     */
    private static BatchTypeBatchField batch(String name, String type, String required, String value) {
        BatchTypeBatchField f = new BatchTypeBatchField();
        f.name = name;
        f.fieldTypeName = type;
        f.required = required;
        f.value = value;
        return f;
    }

    /**
     * Index fields keep their value in fieldValue rather than value.
     */
    private static IndexFieldDefinition index(String name, String type, String required, String value) {
        IndexFieldDefinition f = new IndexFieldDefinition();
        f.name = name;
        f.fieldTypeName = type;
        f.required = required;
        f.fieldValue = value;
        return f;
    }

    @Test
    void batchFieldsAcceptValidValuesAndNameTheInvalidOnes() {
        LinkedHashMap<String, BatchTypeBatchField> fields = new LinkedHashMap<>();
        // 12/31/03 is a valid US short date.
        fields.put("a", batch("Date", "", null, "12/31/03"));
        // An empty value passes because the Required value "no" marks the field optional.
        fields.put("b", batch("Optional", "", "no", ""));
        BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US);

        // 13/31/03 fails because there is no month 13.
        fields.put("c", batch("BadDate", "", null, "13/31/03"));
        // A required field with a null value fails.
        fields.put("d", batch("Missing", "", "", null));
        fields.put("e", batch("NoType", null, null, "x"));
        // LinkedHashMap keeps insertion order, so the names appear in the message in the order the
        // fields were put.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> BatchFieldDefinitionValidation.validateBatchFields(fields, Locale.US));
        // a field without a type name is not type-checked: only BadDate and Missing are named
        assertEquals("BadDateMissin", e.getMessage());
    }

    @Test
    void fieldsWithoutATypeNameOrWithABlankOptionalDateAreValid() {
        // Validate on a single field does not throw for these cases.
        batch("NoType", null, null, "x").Validate();
        index("NoType", null, null, "x").Validate();
        batch("Optional", "", "no", "").Validate();
    }

    @Test
    void indexFieldsAcceptValidValuesAndNameTheInvalidOnes() {
        LinkedHashMap<String, IndexFieldDefinition> fields = new LinkedHashMap<>();
        // 31.12.03 is a valid German short date.
        fields.put("a", index("Date", "", null, "31.12.03"));
        fields.put("b", index("Optional", "", "no", null));
        IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.GERMANY);

        // 12/31/03 is not a valid German date, because 31 is no month.
        fields.put("c", index("BadDate", "", null, "12/31/03"));
        // A required index field with an empty string fails, just like a null one.
        fields.put("d", index("Missing", "", "", ""));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> IndexFieldDefinitionValidation.validateIndexFields(fields, Locale.GERMANY));
        // startsWith allows more text after the names, and the valid Optional field must not be
        // named.
        assertTrue(e.getMessage().startsWith("BadDateMissin"), e.getMessage());
        assertFalse(e.getMessage().contains("Optional"));
    }
}
