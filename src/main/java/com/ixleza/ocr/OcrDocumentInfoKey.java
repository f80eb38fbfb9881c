package com.ixleza.ocr;

/**
 * Entries of an {@link OcrDocument}'s document information.
 */
public enum OcrDocumentInfoKey {
    CREATION_DATE,
    TITLE,
    SUBJECT,
    AUTHOR,
    CREATOR,
    PRODUCER,
    KEYWORDS
}
