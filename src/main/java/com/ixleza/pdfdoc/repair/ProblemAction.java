package com.ixleza.pdfdoc.repair;

/**
 * Whether a problem found while reading a PDF is accepted (the document is used anyway) or rejected.
 */
public enum ProblemAction {
    ACCEPT, REJECT, DEFAULT
}
