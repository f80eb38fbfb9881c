package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfDocument;

/**
 * How many pages of a {@link PageDocumentCache} still need the document read from one stream, and that document.
 */
class DocumentUsage {
    int uses;
    PdfDocument doc;
}
