/*
 * Finishes a DigitalSignatureWriter's hash when writing reaches END_EOF. It is registered as a
 * deferred task with CloneServices, which keeps calling it until it returns true.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Completes a signature once the whole document is written.
 */
@AtalaInternal
public class CompleteHashTask implements EventTask<PdfDocumentWriter> {
    private final DigitalSignatureWriter signature;

    public CompleteHashTask(DigitalSignatureWriter signature) {
        this.signature = signature;
    }

    @Override
    public boolean task(CloneServices services, DocumentEvent<PdfDocumentWriter> e) {
        // Returning false for every other event keeps the task registered until END_EOF arrives.
        if (e.eventType != CloneEvent.END_EOF) {
            return false;
        }
        try {
            signature.completeWritingHash(e.memo);
        }
        catch (IOException ex) {
            // The IOException is rethrown unchecked because task cannot declare checked
            // exceptions.
            throw new PdfException(ex.getMessage());
        }
        return true;
    }
}
