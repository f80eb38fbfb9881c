package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Parameters of a signature reference's transform method.
 */
@AtalaInternal
public class TransformParams extends DelayableObject {
}
