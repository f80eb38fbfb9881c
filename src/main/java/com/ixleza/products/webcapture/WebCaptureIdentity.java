/*
 * Supplies the fixed identity that WebCaptureProduct creates once and passes to its license and
 * metadata checks.
 */
package com.ixleza.products.webcapture;

import com.ixleza.products.Identity;

public final class WebCaptureIdentity extends Identity
{
    private static final String[] identityStrings;
    
    static {
        identityStrings = new String[] { "", "" };
    }
    
    WebCaptureIdentity() {
        super(WebCaptureIdentity.identityStrings[1], WebCaptureIdentity.identityStrings[0], new int[0]);
    }
}
