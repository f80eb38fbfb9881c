/*
 * Reads the header of an ICC profile from an image stream and checks it: the device class must be
 * in a fixed list, the magic must equal a stored constant, and the low 16 bits of the rendering
 * intent must be at most 3. parse clears previous results, reads the header through
 * IccHeader.fromStream, then validates it, recording a message in lastError and returning false on
 * failure. getHeader and getLastError report the outcome of the most recent parse. The static
 * helpers convert a 4-byte tag into text and read a six-field date.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFieldReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/** 
 * Yet another icc profile parser.
 *
 */
@AtalaInternal
public class IccProfileParser {

    
    // This only parses the header.
    
    private String lastError;
    /**
     * Header from the latest parse; null if it could not be read, but kept even when validation
     * fails.
     */
    private IccHeader header;
    
    public IccProfileParser() {
    }

    /** Parses an icc profile
     * @param input  The input stream containing the profile
     * @return Returns true if parsed, false otherwise
     * @throws IOException
     */
    public boolean parse(ImageInputStream input) throws IOException {
        
        // Clears the previous call's results so the getters never mix old and new state.
        reset();
        
        // Read the header 
        header = IccHeader.fromStream(input);
        if (header == null) {
            lastError = messages[4];
            return false;
        }
        
        // One-element out parameter for validateHeader; it starts empty because an unknown device
        // class fails without setting a message, leaving lastError empty.
        String[] errorHolder = new String[1];
        errorHolder[0] = "";
        if (!validateHeader(errorHolder)) {
            lastError = errorHolder[0];
            return false;
        }
        return true;
    }
    
    private void reset() {
        lastError = "";
        header = null;
    }

    /**
     * Exact, case-sensitive match against deviceClasses.
     */
    private static boolean isDeviceClass(String name) {
        for (String devClass:deviceClasses) {
            if (name.equals(devClass))
                return true;
        }
        return false;
    }
    
    private boolean validateHeader(String[] errorOut) {
        if (header == null) {
            errorOut[0] = messages[1];
            return false;
        }
        
        // Make sure that we have a device class that is known
        if (!isDeviceClass(header.deviceClass))
            return false;
        
        // Make sure that the device magic is valid
        if (!header.magic.equals(messages[0])) {
            errorOut[0] = messages[2] + header.magic;
            return false;
        }
        
        // If we don't recognize the rendering intent, error
        if ((header.renderingIntent & 0xffff) > 3) {
            errorOut[0] = messages[3] + header.renderingIntent;
            return false;
        }
  
        return true;
    }
    
    private final static String[] deviceClasses = {unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask(""), unmask("")};
    
    /**
     * By use: 0 is the expected magic, 1 the null-header message, 2 and 3 prefixes for bad magic
     * and bad intent, 4 the unreadable-header message.
     */
    private final static String[] messages = {unmask(""),
                                              unmask(""),
                                              unmask(""),
                                              unmask(""),
                                              unmask("")};
    
    public final IccHeader getHeader() {
        return header;
    }
    
    public final String getLastError() {
        return lastError;
    }
    
    /**
     * Converts a 4-byte tag value into a 4 letter string.
     * 
     * @param tag
     */
    public static String stringFromTag(int tag) {
        // Big-endian: the highest byte becomes the first character, so 0x41424344 gives "ABCD".
        char[] buf = new char[4];
        buf[3] = (char)(tag & 0xff);
        tag >>= 8;
        buf[2] = (char)(tag & 0xff);
        tag >>= 8;
        buf[1] = (char)(tag & 0xff);
        tag >>= 8;
        buf[0] = (char)(tag & 0xff);
        return new String(buf, 0, buf.length);
    }
    
    /**
     * Reads six consecutive shorts as year, month, day, hour, minute and second, returning false
     * at the first failed read; dateStore[0] is preset to the epoch so a failure still leaves a
     * defined value.
     */
    public static boolean readDate(ImageInputStream input, DateTime[] dateStore) throws IOException {
        dateStore[0] = new DateTime(0L);

        short[] field = new short[1];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short year = field[0];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short month = field[0];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short day = field[0];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short hour = field[0];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short minute = field[0];
        if (!TrueTypeFieldReader.read(input, field))
            return false;
        short second = field[0];
        // Joda builds this in the default time zone and throws if a field is out of range, such as
        // month 13.
        dateStore[0] = new DateTime(year, month, day, hour, minute, second);
        return true;
    }

    // Reverses the XOR masking applied to the stored strings
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
