package com.ixleza.licensing;

/**
 * Thrown when a license-related issue occurs.
 */
public class IxlezaLicenseException extends RuntimeException 
{
    private static final long serialVersionUID = 1L;

    /**
     * This Constructor stores a message to describe the planned exception that the user is catching in the
     * code.
     *
     * @param message A detailed message about the unexpected program behavior.
     */
    public IxlezaLicenseException(String message)
    {
        super(message);
    }
}
