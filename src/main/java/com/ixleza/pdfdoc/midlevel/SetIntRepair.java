/*
 * Stores a fixed integer value under a fixed key in a dictionary that is chosen when the repair is
 * built.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class SetIntRepair extends ReparationMechanism<PdfDocument, ImageRepairContext>
{
    final PdfDocument source;
    final PdfDictionary dictionary;
    /**
     * Held as long but written as int, so only the low 32 bits survive; for example, 4294967297 is
     * stored as 1.
     */
    final long value;

    SetIntRepair(PdfDocument source, PdfDictionary dictionary, long value)
    {
        super();
        this.source = source;
        this.dictionary = dictionary;
        this.value = value;
    }

    @Override
    public void task(Problem<PdfDocument, ImageRepairContext> p, ImageRepairContext irp)
    {
        // Writes to the dictionary given to the constructor, not to anything reached through p or
        // irp.
        dictionary.put(key, new PdfNumber((int)value));
    }

    private static final String key = decode("");

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 96;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
