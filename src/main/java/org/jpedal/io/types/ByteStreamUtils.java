package org.jpedal.io.types;

import java.util.Arrays;

import org.jpedal.exception.PdfException;
import org.jpedal.io.StreamDecoder;
import org.jpedal.utils.DebugLog;

public class ByteStreamUtils {

    private static final String errorPrefix;

    //the message prefix is stored XOR-encoded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    /**
     * this will scan bytes Stream for end marker  (i.e. ] )
     * and keep within given array bounds
     *
     * @return false if the array was terminated by >> or / before the end marker
     */
    static boolean checkEndMarker(int endPt, byte[] values, int counter) {

        boolean endOfArrayFound = true;

        int length = values.length;

        //extract array elements
        while (values[counter] != ']') {

            counter++;

            //allow for corrupted entry
            if ((counter >= endPt ||
                    counter >= length) || (values[counter] == 'R' &&
                    (values[counter - 1] == ' ' ||
                            values[counter - 1] == '\n' ||
                            values[counter - 1] == 13))) {
                break;
            } else if (values[counter] == '>' && values[counter - 1] == '>') {//allow for corrupted entry

                //flag to show we have terminated
                endOfArrayFound = false;

                break;
            } else if(values[counter] == '/'){//allow for corrupted entry

                //flag to show we have terminated
                endOfArrayFound = false;

                break;
            }
        }
        return endOfArrayFound;
    }

    /**
    * skip past non delimiter - used there is no preceding delimiter
    * @return index of the next delimiter
    */
    static int skipToDelimiter(int idx, byte[] value) {


        while (true) switch (value[idx]) {
            case '\n':
            case '\r':
            case ' ':
            case '/':
            case '>':
            case '<':
                return idx;
            default:
                idx++;
        }
    }

    /**
     * skip to the content of the next line
     *
     * @return index of the first non-whitespace byte after the line end
     */
    public static int skipToNextLine(byte[] value, int PDFkeyEnd) {

        //move to the end of the current line
        while (value[PDFkeyEnd] != 10 && value[PDFkeyEnd] != 13) {
            PDFkeyEnd++;
        }

        //skip past CR,LF
        while (value[PDFkeyEnd] == 10 || value[PDFkeyEnd] == 13 || value[PDFkeyEnd] == 32 ||
                value[PDFkeyEnd] == 9) {
            PDFkeyEnd++;
        }

        return PDFkeyEnd;
    }

    /**
     * decode hex data and pass it through the decoder if one is given
     */
    static byte[] decodeHex(byte[] binaryData, StreamDecoder streamDecoder, String globalKey) {

        int ptr = 0;
        int count = 0;
        String raw = new String(binaryData);
        byte[] decodedBinary = new byte[binaryData.length / 2];

        while (ptr < binaryData.length) {

            //ignore a trailing incomplete pair
            if ((ptr + 2) <= binaryData.length) {

                if (raw.charAt(ptr) == '\n') {
                    ptr += 1;
                    continue;
                }

                String hexChars = raw.substring(ptr, ptr + 2);

                //convert hex to byte
                decodedBinary[count++] = (byte) Integer.parseInt(hexChars, 16);

            }
            ptr += 2;
        }

        if (count < decodedBinary.length) {
            decodedBinary = Arrays.copyOf(decodedBinary, count);
        }

        if (streamDecoder != null) {

            byte[] objectData = null;

            try {
                objectData = streamDecoder.decode(decodedBinary, globalKey);
            } catch (PdfException e) {
                if (DebugLog.isEnabled()) {
                    DebugLog.log(errorPrefix + e.getMessage());
                }

            }

            if (objectData != null) {
                decodedBinary = objectData;
            }
        }

        return decodedBinary;
    }

    /**
     * skip spaces, CR and LF
     */
    public static int skipWhitespace(byte[] value, int idx) {

        while (true) {

            if (value[idx] != '\n' && value[idx] != '\r' && value[idx] != ' ') {
                return idx;
            }

            idx++;
        }
    }
}
