/*
 * Repair step that, when run, writes a page limit captured at construction into a given dictionary
 * under a fixed key. The constructor records the owning document, the target dictionary and the
 * limit; task ignores both its problem and context arguments and only performs that write.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A reparation task that stores a page limit in the dictionary.
 *
 */
class ReparationTask extends ReparationMechanism<PdfDocument, ImageRepairContext> {
    final PdfDictionary store;
    /**
     * Held as a long but narrowed to int when stored, so values outside int range wrap.
     */
    final long limit;
    final PdfDocument owner;
    /**
     * Dictionary key under which task stores the limit.
     */
    private final static String key = unmask("");
    
    ReparationTask(PdfDocument doc, PdfDictionary dictionary, long limit)
    {
        this.owner = doc;
        this.store = dictionary;
        this.limit = limit;
    }
    
    @Override
    public void task(Problem<PdfDocument, ImageRepairContext> problem,
            ImageRepairContext toRepair) {
        store.put(key, new PdfNumber((int)limit));
    }

    // Reverses the XOR masking applied to the stored string
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 8;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
