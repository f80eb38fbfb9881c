package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The rules a written document follows (version, IDs, colour and metadata requirements).
 */
@AtalaInternal
public interface DocumentDescriptor {
    double getPdfVersion();

    boolean getEnforceDocumentID();

    boolean getMakeOutputIntentAnICCColorSpace();

    boolean getPdfDocumentInformationMustMatchXMP();

    boolean getVisibleFontsMustBeEmbedded();

    boolean getEnforceColorProfileSettings();
}
