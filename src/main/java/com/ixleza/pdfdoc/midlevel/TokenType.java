package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Lexical classes of the tokens the ContentScanner hands out.
 */
@AtalaInternal
public enum TokenType {
    COMMENT, STRING, HEX_ARRAY, DICT_BEGIN, L_ANGLE, NAME, L_BRACKET, R_BRACKET, L_BRACE, R_BRACE, R_ANGLE, DICT_END,
    NUMBER, WORD, KEYWORD, STRING1, STRING2, ARRAY_END, BIN_DATA, DICTIONARY_END, ARRAY_START, DICTIONARY_START,
    NEWLINE, SPACE, UNKNOWN
}
