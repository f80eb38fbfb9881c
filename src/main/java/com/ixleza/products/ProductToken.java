package com.ixleza.products;

/** The key under which a caller keeps metadata of a product. */
@AtalaInternal
public final class ProductToken
{
}
