package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.products.AtalaInternal;

/**
 * A digital signature to put into a document.
 */
@AtalaInternal
public class BaseSignature {
    private final CmsInformation cmsInformation;

    public BaseSignature(CmsInformation cmsInformation) {
        this.cmsInformation = cmsInformation;
    }

    public CmsInformation getCmsInformation() {
        return cmsInformation;
    }
}
