/*
 * Renders string lists, string-keyed dictionaries and insertion-ordered maps as JSON-style text by
 * walking each collection and running every key and value through stringToJson. The three list
 * methods delegate each element to dictToJson, linkedHashMapToJson or stringToJson, and the two
 * map methods put a table entry between each escaped key and its escaped value. Every literal
 * fragment the methods emit comes from the STRINGS table, which is filled once when the class is
 * initialized, before any method runs.
 */
package com.ixleza.imaging.webcontrols.capture;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Helper class to write objects as JSON
 */
class JsonWriter
{
    /**
     * Fragment table read by index throughout the class, so reordering or removing entries changes
     * what every method writes.
     */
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
        ""//10
    );

    /**
     * Unmasks the string table; each char is XORed with a rotating five-value key.
     */
    private static String[] decode(String... masked) {
        // Character j of each entry is XORed with key[j % 5], so the key repeats every five
        // characters; for example, character 7 uses key[2], which is 19.
        int[] key = {79, 107, 19, 28, 93};
        String[] plain = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            // intern() returns the pooled instance, so equal strings from different entries share
            // one object.
            plain[i] = new String(chars).intern();
        }
        return plain;
    }

    /**
     * Each item is escaped by stringToJson, so a null item throws NullPointerException at
     * text.length(), as does a null list in the for-each loop.
     */
    public static String listToJson(List<String> items) {
        StringBuilder json = new StringBuilder();
        json.append("");
        for (String item : items) {
            if (json.length() > 1)
                json.append("");
            json.append(stringToJson(item));
        }
        json.append("");
        return json.toString();
    }

    public static String dictListToJson(List<Dictionary<String,String>> items) {
        StringBuilder json = new StringBuilder();
        json.append("");
        for (Dictionary<String, String> item : items) {
            if (json.length() > 1)
                json.append("");
            json.append(dictToJson(item));
        }
        json.append("");
        return json.toString();
    }

    public static String linkedMapListToJson(List<LinkedHashMap<String,String>> items) {
        StringBuilder json = new StringBuilder();
        json.append("");
        for (LinkedHashMap<String, String> item : items) {
            if (json.length() > 1)
                json.append("");
            json.append(linkedHashMapToJson(item));
        }
        json.append("");
        return json.toString();
    }

    /**
     * Keys come out in the map's insertion order, and each value is looked up again by key; a null
     * value reaches stringToJson and throws NullPointerException.
     */
    public static String linkedHashMapToJson(LinkedHashMap<String,String> items){
        StringBuilder json = new StringBuilder();
        json.append('{');
        for (String key : items.keySet()) {
            // After the opening brace the builder holds exactly one character, so the first pair
            // gets no separator and every later pair does.
            if (json.length() > 1)
                json.append("");
            json.append(stringToJson(key)).append(STRINGS[0]);
            json.append(stringToJson(items.get(key)));
        }
        json.append('}');
        return json.toString();
    }

    /**
     * Pair order follows whatever order the dictionary's keys() enumeration yields, which for a
     * Hashtable is not insertion order.
     */
    public static String dictToJson(Dictionary<String, String> dict) {
        StringBuilder json = new StringBuilder();
        json.append('{');
        Enumeration<String> keys = dict.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            if (json.length() > 1)
                json.append("");
            json.append(stringToJson(key)).append(STRINGS[1]);
            json.append(stringToJson(dict.get(key)));
        }
        json.append('}');
        return json.toString();
    }
    
    /**
     * Works one char unit at a time: the quote, backslash, slash and five control characters each
     * get a table replacement, and everything else goes through the range test below; a null text
     * throws at text.length().
     */
    public static String stringToJson(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append("");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '"':
                sb.append(STRINGS[10]);
                break;
            case '\\':
                sb.append(STRINGS[7]);
                break;
            case '/':
                sb.append(STRINGS[9]);
                break;
            case '\b':
                sb.append(STRINGS[3]);
                break;
            case '\f':
                sb.append(STRINGS[8]);
                break;
            case '\n':
                sb.append(STRINGS[5]);
                break;
            case '\r':
                sb.append(STRINGS[2]);
                break;
            case '\t':
                sb.append(STRINGS[4]);
                break;
            default:
                // Chars 32 to 127 are copied unchanged, while other control chars and any
                // non-ASCII unit go to String.format; for example, 'é' (233) is formatted, and
                // each half of a surrogate pair is formatted separately.
                if ((c >= 32) && (c <= 127))
                    sb.append(c);
                else
                    sb.append(String.format(STRINGS[6], c));
                break;
            }
        }
        sb.append("");
        return sb.toString();
    }
}
