package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Transform parameters read for one of the transform methods.
 */
@AtalaInternal
public class ReferenceTypeC extends TransformParams {
}
