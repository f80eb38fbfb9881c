/*
 * Gives the baseline answers for a document: PDF version 1.7 and a required document ID. It turns
 * off the output-intent ICC conversion, the information–XMP match, the embedding of visible fonts
 * and colour-profile enforcement.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Plain PDF 1.7 with a document ID and no further requirements.
 */
@AtalaInternal
public class DefaultDocumentDescriptor implements DocumentDescriptor {
    @Override
    public double getPdfVersion() {
        return 1.7;
    }

    @Override
    public boolean getEnforceDocumentID() {
        return true;
    }

    @Override
    public boolean getMakeOutputIntentAnICCColorSpace() {
        return false;
    }

    @Override
    public boolean getPdfDocumentInformationMustMatchXMP() {
        return false;
    }

    @Override
    public boolean getVisibleFontsMustBeEmbedded() {
        return false;
    }

    @Override
    public boolean getEnforceColorProfileSettings() {
        return false;
    }
}
