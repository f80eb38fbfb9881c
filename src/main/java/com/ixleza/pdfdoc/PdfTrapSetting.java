package com.ixleza.pdfdoc;

/**
 * Whether a document has been trapped, as its metadata says.
 */
public enum PdfTrapSetting {
    NONE, TRUE, FALSE, UNKNOWN
}
