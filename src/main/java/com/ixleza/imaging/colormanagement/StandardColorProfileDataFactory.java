/*
 * Holds a replaceable global source of raw color profile data, looked up by a color space key.
 * Class initialization installs the built-in factory directly. getInstance and setInstance share
 * one lock, and the built-in instance stays reachable through its own getter.
 */
package com.ixleza.imaging.colormanagement;

public abstract class StandardColorProfileDataFactory
{
    private static final String errorMessage = decode("");

	/**
	 * Public name constants, built by decode when the class initializes.
	 */
	public static final String SRGB = decode("");
	public static final String CMYK = decode("");

    private static Object lock = new Object();
    private static StandardColorProfileDataFactory instance;
    private static BuiltInColorProfileDataFactory builtInInstance;

    /**
     * Assigns the field directly instead of calling setInstance, so no lock or null check is
     * involved while the class is initializing.
     */
    static
    {
        builtInInstance = new BuiltInColorProfileDataFactory();
        instance = builtInInstance;
    }

    /**
     * Returns the profile bytes for the given color space key; ColorProfile.fromSrgb passes the
     * result straight to the ColorProfile constructor, which rejects null.
     */
    public abstract byte[] getProfileData(String colorSpace);

    public static StandardColorProfileDataFactory getInstance()
    {
        synchronized (lock)
        {
            return instance;
        }
    }

    public static void setInstance(StandardColorProfileDataFactory i)
    {
    	// The null check runs before the lock is taken, so a rejected call never blocks other
    	// callers.
    	if (i == null)
    	{
    		throw new IllegalArgumentException(errorMessage);
    	}
    	
        synchronized (lock)
        {
            instance = i;
        }
    }

    public static StandardColorProfileDataFactory getBuiltInInstance()
    {
        return builtInInstance;
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String masked)
    {
        // The key depends only on the character's index modulo 5 and repeats every five
        // characters.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 62; break;
                case 1: key = 121; break;
                case 2: key = 40; break;
                case 3: key = 59; break;
                default: key = 2; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
