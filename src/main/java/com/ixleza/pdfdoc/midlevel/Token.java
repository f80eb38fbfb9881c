/*
 * Holds one lexical token of PDF input together with its offset. The constructor classifies the
 * raw text by its leading characters. For names only, it then expands #xx hex escapes. getText
 * therefore returns decoded text for names and the raw text for every other type.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class Token {
    
    long offset;
    TokenType tokenType;
    private String text;
    
    /**
     * text must be non-empty, because classify reads its first char.
     */
    public Token(long offset, String text) {
        this.offset = offset;
        this.tokenType = classify(text);
        this.text = decodeName(tokenType, text);
    }
    
    private static String decodeName(TokenType tt, String name) {
        if (tt != TokenType.NAME) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch == '#') {
                // A '#' with fewer than two chars after it stays literal. In /A#4 the '#' is at
                // index 2 of a 4-char text, and 2 >= 2 holds.
                if (i >= name.length() - 2) {
                    sb.append('#');
                }
                else {
                    char ch1 = name.charAt(i + 1);
                    char ch2 = name.charAt(i + 2);
                    // A null result means the two chars are not a hex pair. The '#' is then kept
                    // and those chars are read on as normal text. In the valid case, /A#20B
                    // becomes /A B.
                    Byte b = PdfHexString.hexToByte(ch1, ch2);
                    if (b == null) {
                        sb.append('#');
                    }
                    else {
                        // Skips the two hex digits consumed above, since the loop adds one more.
                        i += 2;
                        sb.append((char)b.byteValue());
                    }
                }
            }
            else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private static TokenType classify(String text) {
        char first = text.charAt(0);
        if (first == '%') {
            return TokenType.COMMENT;
        }
        if (first == '(') {
            return TokenType.STRING;
        }
        if (first == '<') {
            // An exact match against a stored text is checked before the length tests below.
            if (text.equals(messages)) {
                return TokenType.HEX_ARRAY;
            }
            // Any two-char text starting with '<', or a longer one whose third char is '<', is a
            // dictionary start. Other texts of three or more chars fall through to HEX_ARRAY.
            if (text.length() == 2 || (text.length() > 2 && text.charAt(2) == '<')) {
                return TokenType.DICT_BEGIN;
            }
            if (text.length() == 1) {
                return TokenType.L_ANGLE;
            }
            return TokenType.HEX_ARRAY;
        }
        if (first == '/') {
            return TokenType.NAME;
        }
        if (first == '[') {
            return TokenType.L_BRACKET;
        }
        if (first == ']') {
            return TokenType.R_BRACKET;
        }
        if (first == '{') {
            return TokenType.L_BRACE;
        }
        if (first == '}') {
            return TokenType.R_BRACE;
        }
        if (first == '>' && text.length() == 1) {
            return TokenType.R_ANGLE;
        }
        if (first == '>' && text.length() == 2 && text.charAt(1) == '>') {
            return TokenType.DICT_END;
        }
        if (Character.isDigit(first)) {
            return TokenType.NUMBER;
        }
        // A sign or dot followed by a digit is a number, as in -5 or .5. A sign followed by a dot
        // and then a digit is also a number, as in -.5. A lone +, - or . is a WORD.
        if (first == '.' || first == '+' || first == '-') {
            if (text.length() > 1) {
                if (Character.isDigit(text.charAt(1))) {
                    return TokenType.NUMBER;
                }
                if ((text.length() > 2) && (first != '.') && (text.charAt(1) == '.')) {
                    if (Character.isDigit(text.charAt(2))) {
                        return TokenType.NUMBER;
                    }
                }
            }
        }
        // Anything not matched by the checks above is classed as WORD.
        return TokenType.WORD;
    }
    
    public final String getText() {
        return text;
    }
    
    public final long getOffset() {
        return offset;
    }
    
    public final TokenType getTokenType() {
        return tokenType;
    }

    @Override
    public String toString() {
        return text;
    }

    private static final String messages = decode("");

    // Stored strings are masked with a repeating five-value XOR pattern.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 62;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
