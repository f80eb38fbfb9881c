/*
 * Builds the imaging product's identity with the second string as its name, the first as its
 * version, and no version parts.
 */
package com.ixleza.products.imaging;

import com.ixleza.products.Identity;

public final class ImagingIdentity extends Identity
{
    private static final String[] identityStrings;

    static {
        identityStrings = new String[] { "", "" };
    }

    ImagingIdentity() {
        super(ImagingIdentity.identityStrings[1], ImagingIdentity.identityStrings[0], new int[0]);
    }
}
