/*
 * Turns one lexer token into a PdfObject, choosing the subclass by token type. Name, number and
 * string tokens build new value objects directly. Keyword, word and structural tokens become a
 * PdfBoolean when their text equals either table entry; otherwise they are looked up in the given
 * ObjectResolver. The one-argument overload uses the resolver from PdfDocument.getProcs().
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class PdfObject
{
    /**
     * Callers such as PdfNameTreeNode compare this value to validate the structure.
     */
    public abstract PdfObjectType getType();

    public static PdfObject fromToken(Token token) {
        return fromToken(token, PdfDocument.getProcs());
    }

    public static PdfObject fromToken(Token token, ObjectResolver procs) {
        switch (token.getTokenType()) {
            case KEYWORD:
            case WORD:
                // The boolean is true only when the matched text starts with 't'.
                if (token.getText().equals(strings[1]) || token.getText().equals(strings[0]))
                        return new PdfBoolean(token.getText().charAt(0) == 't');
                // Any other word is whatever the resolver returns for its text.
                return procs.get(token.getText());
            case NAME:
                // The first character of the name text is dropped before lookup.
                return PdfNameObject.fromString(token.getText().substring(1));
            case NUMBER:
                // A dot selects double parsing, so "2.50" gives 2.5 and "42" gives the int 42.
                // Integers outside the int range make parseInt throw NumberFormatException.
                if (token.getText().indexOf('.') >= 0) {
                    double floatVal = Double.parseDouble(token.getText());
                    return new PdfNumber(floatVal);
                }
                else {
                    int intVal = Integer.parseInt(token.getText());
                    return new PdfNumber(intVal);
                }
            case STRING1:
            case STRING:
                // The first and last characters are stripped, so "(abc)" yields abc.
                return new PdfLiteralString(token.getText().substring(1, token.getText().length() - 1));
            case STRING2:
            case HEX_ARRAY:
                // The same stripping applies, so "<4869>" keeps 4869 as hex text.
                return new PdfHexString(token.getText().substring(1, token.getText().length() - 1));
            case ARRAY_END:
            case BIN_DATA:
            case DICTIONARY_END:
            case COMMENT:
            case ARRAY_START:
            case DICTIONARY_START:
            case NEWLINE:
            case SPACE:
            case L_BRACKET: case R_BRACKET: case DICT_BEGIN: case DICT_END:
            case L_BRACE: case R_BRACE: case L_ANGLE: case R_ANGLE:
            // Structural tokens use the same boolean test and resolver lookup as words.
            if (token.getText().equals(strings[1]) || token.getText().equals(strings[0]))
                return new PdfBoolean(token.getText().charAt(0) == 't');
                return procs.get(token.getText());
            // UNKNOWN tokens fall through to the null return.
            case UNKNOWN:
            break;
        }
        return null;
    }

    private static final String strings[] = decode(new String[] { "(FPOM", "" });

    // Reverses the XOR obfuscation of the string table.
    private static String[] decode(String[] encoded) {
        // As in the other table, the key repeats every five characters.
        final char[] key = { 'N', '\'', '<', '<', '(' };
        String[] result = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= key[k % 5];
            }
            result[i] = new String(chars).intern();
        }
        return result;
    }

}
