/*
 * Writes a name value into a dictionary under a fixed key, taking the value from one shared
 * AtomicReference and then copying it into a second one. Whoever holds the second reference can
 * read back the value that was applied.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

final class CopyValueRepair extends ReparationMechanism<PdfDictionary, RepairContext>
{
    /**
     * Must hold a String when task runs, because task casts its content to String before building
     * the name.
     */
    final AtomicReference sourceRef;
    final AtomicReference resultRef;

    CopyValueRepair(AtomicReference source, AtomicReference result)
    {
        super();
        sourceRef = source;
        resultRef = result;
    }

    public void task(Problem<PdfDictionary, RepairContext> p, RepairContext context)
    {
        PdfDictionary pd = p.getSource();
        PdfName keyName = PdfName.fromString(key);
        PdfName valueName = PdfName.fromString((String)sourceRef.get());
        pd.put(keyName, valueName);
        // This runs only after put returns, so resultRef stays as it was if writing the entry
        // throws.
        resultRef.set(sourceRef.get());
    }

    private static final String key = decode("");

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
