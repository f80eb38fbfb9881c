/*
 * Scans SAX events for a processing instruction with one fixed target and, if its data contains
 * the marker, sets a flag it shares with the caller. The caller supplies the flag, runs a parse
 * with this handler, then reads the flag.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ProcessingInstructionScanner extends DefaultHandler {

    /**
     * Target of the processing instruction whose data is searched for the marker.
     */
    private static final String piTarget = decode("");

    final String marker;
    /**
     * Only ever set to true here and never cleared, so a single match anywhere in the parse stays
     * recorded.
     */
    final AtomicBoolean matched;
    ProcessingInstructionScanner(String marker, AtomicBoolean matched) {
        this.marker = marker;
        this.matched = matched;
    }
    @Override
    public void processingInstruction(
            String target,
            String data) throws SAXException {
        if (!target.equals(piTarget)) {
            return;
        }
        // Plain substring test, so the marker may appear anywhere in the instruction's data.
        if (data.contains(marker)) {
            matched.set(true);
        }
    }

    /**
     * Reverses the XOR encoding applied to the embedded strings.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    /**
     * The key repeats every five characters, so index 7 uses the same value as index 2.
     */
    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 35;
            case 1:
                return 51;
            case 2:
                return 51;
            case 3:
                return 116;
            default:
                return 33;
        }
    }
}
