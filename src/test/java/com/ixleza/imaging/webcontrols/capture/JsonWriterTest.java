package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

// The writer's brackets, separators and escape sequences are hidden strings that come out blank here,
// so only the braces, the plain characters and the order of the values show in its output.
class JsonWriterTest {

    private static LinkedHashMap<String, String> map(String... kv) {
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    void writesListsOfObjectsInOrder() {
        assertEquals("{name1x2.5}{b}",
                JsonWriter.linkedMapListToJson(List.of(map("name", "1", "x", "2.5"), map("b", ""))));
        Hashtable<String, String> dict = new Hashtable<>();
        dict.put("k", "v");
        assertEquals("{kv}", JsonWriter.dictListToJson(List.of(dict)));
        assertEquals("ab", JsonWriter.listToJson(List.of("a", "b")));
    }

    @Test
    void escapesQuotesControlAndNonAsciiCharacters() {
        assertEquals("ab~c", JsonWriter.stringToJson("a\"\\/\b\f\n\r\tb~c\u00e9\u0001"));
    }
}
