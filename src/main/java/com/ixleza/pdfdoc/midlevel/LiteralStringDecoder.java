/*
 * Decodes the body of a PDF literal string one character at a time, appending decoded text to a
 * caller-supplied StringBuilder. Depth starts at 1, so input is taken to begin after the opening
 * parenthesis. The string ends on balanced parentheses, on a raw line break after an unknown
 * escape, or at end of input. Escape state, octal digits and nesting persist in fields between
 * addChar calls.
 */
package com.ixleza.pdfdoc.midlevel;

class LiteralStringDecoder {
    private StringBuilder buffer;
    private int parenDepth;
    /**
     * Counts the digits taken by the current octal escape, from 0 to 3. The value builds up in the
     * buffer's last char.
     */
    private int octalDigitCount = 0;
    private boolean escaped;
    private boolean done;
    
    /**
     * Counts backslash escapes that were not recognised. While it is above zero, a raw line break
     * ends the string instead of being kept.
     */
    private int unknownEscapes = 0;
    
    public LiteralStringDecoder(StringBuilder b) {
        buffer = b;
        parenDepth = 1;
    }
    
    public final boolean getIsDone() {
        return done;
    }
    
    private final void setDone(boolean done) {
        this.done = done;
    }

    private boolean errorFlag;    
    public final boolean getIsError() {
        return errorFlag;
    }
    private final void setIsError(boolean isError) {
        this.errorFlag = isError;
    }
    
    private String errorMessage;
    public final String getError() {
        return errorMessage;
    }
    public final void setError(String value) {
        this.errorMessage = value;
    }
    
    public void addChar(int i) {
        if (i < 0) {
            // A negative value marks the end of input; the string is treated as complete.
            setDone(true);
            setIsError(true);
            setError(messages);
            return;
        }
        char ch = (char)i;
        
        if (!escaped) {
            // Both parentheses are kept in the buffer, including the one that closes the string.
            if (ch == ')' || ch == '(') {
                appendParen(ch);
            }
            else if (ch == '\\') {
                escaped = true;
            }
            else if (ch == '\n' || ch == '\r') {
                finishOnNewline(ch);
            }
            else {
                buffer.append(ch);
            }
        }
        else {
            // An octal escape has at most three digits. The char after the third digit is handled
            // as ordinary input, so in \1012 the 2 is appended as text.
            if (octalDigitCount == 3) {
                escaped = false;
                octalDigitCount = 0;
                addChar(ch);
                return;
            }
            // For \101, the first digit appends a zero char and sets it to 1. The second digit
            // gives 1*8+0 = 8 and the third gives 8*8+1 = 65, the letter A.
            if (ContentScanner.pdfIsOctalDigit(ch)) {
                appendOctal(ch);
                return;
            }
            escaped = false;
            // A shorter octal escape such as \7 ends at the first non-octal char, which is then
            // handled as ordinary input.
            if (octalDigitCount > 0) {
                octalDigitCount = 0;
                addChar(ch);
                return;
            }
            switch (ch) {
                case 'n':
                    ch = '\n';
                    break;
                case 'r':
                    ch = '\r';
                    break;
                case 'f':
                    ch = '\f';
                    break;
                case 't':
                    ch = '\t';
                    break;
                case 'b':
                    ch = '\b';
                    break;
                case '\n':
                case '\r':
                    // An escaped line break is a line continuation.
                    return;
                case '(':
                case ')':
                case '\\':
                    break;
                // Any other escaped char is kept without its backslash, so \q gives q, and it is
                // counted as unknown.
                default:
                    unknownEscapes++;
                // fall through
            }
            buffer.append(ch);
        }
    }

    private void appendOctal(char ch) {
        if (octalDigitCount == 0) {
            buffer.append('\0');
        }
        char c = buffer.charAt(buffer.length() - 1);
        // Shifts the value so far up by one octal place, so \777 yields 7, then 63, then 511.
        int ix = c << 3;
        ix += ch - '0';
        buffer.setCharAt(buffer.length() - 1, (char)(ix));
        octalDigitCount++;
    }

    private void appendParen(char ch) {
        buffer.append(ch);
        parenDepth += ch == ')' ? -1 : 1;
        // Zero means the opening parenthesis is matched. For example, a(b)c) gives depths 2, 1 and
        // 0 at its three parentheses.
        if (parenDepth == 0) {
            setDone(true);
        }
    }

    private void finishOnNewline(char ch) {
        if (unknownEscapes > 0) {
            // Drops a trailing close parenthesis before finishing, so it is not left in the text.
            if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == ')') {
                buffer.deleteCharAt(buffer.length() - 1);
            }
            setDone(true);
        }
        else {
            // With no unknown escapes, a raw line break is ordinary content.
            buffer.append(ch);
        }
    }

    private static final String messages = decode("");

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 57;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
