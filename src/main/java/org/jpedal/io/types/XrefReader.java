/*
 * Scans the whole file line by line from offset zero. It records in the given XrefTable the start
 * offset of each line containing one marker string, and returns a reference cut from the last line
 * containing a second marker. A line containing a third marker aborts the scan with a
 * PdfException. Markers and log messages come from a string table decoded once in the static
 * initializer.
 */
package org.jpedal.io.types;

import org.jpedal.exception.PdfException;
import org.jpedal.io.RandomAccessReader;
import org.jpedal.utils.DebugLog;

public class XrefReader {


    public static String readStartXref(RandomAccessReader objectReader, XrefTable xr) throws PdfException {

        if (DebugLog.isEnabled())
            DebugLog.log(strings[9]);

        String offset = "";
        String line = null;
        int currentPtr = 0;

        try {
            // A failed seek is only logged, and reading continues from wherever the reader stands.
            objectReader.seek(0L);
        } catch (Exception e) {
            if (DebugLog.isEnabled())
                DebugLog.log(strings[0] + e + strings[1]);

        }

        while (true) {

            try {
                // The offset is captured before readLine so that it marks the start of the line
                // being examined.
                currentPtr = (int) objectReader.getFilePointer();
                line = objectReader.readLine();

            } catch (Exception e) {
                if (DebugLog.isEnabled())
                    DebugLog.log(strings[7] + e + strings[2]);
                // A read error is treated like end of input, ending the loop.
                line = null;
            }

            //exit if no more lines
            if (line == null)
                break;

            if (line.contains(strings[6])) {

                // The text before the first space is parsed as an integer. A line starting with a
                // space gives a separator of 0 and is skipped, while a non-numeric prefix makes
                // Integer.parseInt throw.
                int separator = line.indexOf(' ');
                if (separator > 0) {
                    xr.addEntry(Integer.parseInt(line.substring(0, separator)), currentPtr, 1, false, true);
                }

            } else if (line.contains(strings[8])) {

                // Start is five characters past the marker's index, and the cut includes the 'R'.
                // Later matching lines overwrite offset, so the last one wins, and if none match
                // the initial value is returned.
                int start = line.indexOf(strings[4]) + 5;
                int end = line.indexOf('R', start);

                if (end > -1)
                    offset = line.substring(start, end + 1).trim();

            } else if (line.contains(strings[5])) {

                throw new PdfException(strings[3]);
            }
        }
        return offset;
    }

    private static final String[] strings;

    //the strings are stored XOR-encoded
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] oStringArray = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] cArray = encoded[n].toCharArray();
            for (int i4 = 0; i4 < cArray.length; i4++) {
                char c = cArray[i4];
                int k = i4 % 5;
                char c2 = k != 0 ? (k != 1 ? (k != 2 ? (k != 3 ? '!' : '_') : '*') : 'w') : 'O';
                cArray[i4] = (char) (c ^ c2);
            }
            oStringArray[n] = new String(cArray).intern();
        }
        strings = oStringArray;
    }

}
