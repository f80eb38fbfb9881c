package com.ixleza.pdfdoc;

/**
 * The kind of PDF document to write: a plain one, or one to the PDF/A-1b standard.
 */
public enum PdfDocumentType {
    NORMAL, PDF_A_1B
}
