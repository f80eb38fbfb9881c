package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Defines the named action for PDF files.
 */
@AtalaInternal
public class NamedAction extends Action {

    /**
     * Initializes a new instance of the NamedAction class.
     */
    public NamedAction() {
        setS(ActionType.NAMED);
    }
    
    /**
     * The action is the first page.
     */
    public final static String FIRST_PAGE = decode("");
    /**
     * The action is the next page.
     */
    public final static String NEXT_PAGE = decode("");
    /**
     * The action is the last page.
     */
    public final static String LAST_PAGE = decode("");
    /**
     * The action is the previous page.
     */
    public final static String PREV_PAGE = decode("");

    /**
     * Gets the action name.
     * @return The action name.
     */
    @PdfProperty(flags = 8)
    public final String getN() {
        return this.name;
    }

    /**
     * Sets the action name.
     * @param value The action name.
     */
    public final void setN(String value) {
        this.name = value;
    }
    private String name;

    // Decodes an obfuscated string literal.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 44;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
