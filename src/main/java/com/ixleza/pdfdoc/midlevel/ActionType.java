package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of actions (/S).
 */
@AtalaInternal
public enum ActionType {
    JAVA_SCRIPT, NAMED, RESET_FORM, SUBMIT_FORM
}
