package com.ixleza.licensing;

/**
 *  Base class for license tokens.
 */

public abstract class LicenseToken
{
}
