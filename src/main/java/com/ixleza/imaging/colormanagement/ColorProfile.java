/*
 * Wraps an ICC color profile held as its own copy of the raw bytes, plus parsed header info when
 * that can be read. Each constructor calls the license check before building the object. fromSrgb
 * hands out one shared profile, built on first use from whatever StandardColorProfileDataFactory
 * is installed at that moment.
 */
package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.colormanagement.support.ICCProfileInfo;
import com.ixleza.products.imaging.ImagingProduct;
import com.ixleza.shared.Disposable;

import java.io.IOException;

public class ColorProfile implements Disposable
{
    /**
     * Stays null for objects made with the no-argument constructor.
     */
    private byte[] profileBytes = null;
    /**
     * Null when the bytes could not be parsed or when no bytes were given.
     */
    public ICCProfileInfo _profileInfo;
    
    protected void dispose(boolean disposing)
    {
    	// Nothing yet
    }
    
    public ColorProfile()
    {
        ImagingProduct.checkLicense();
    }
    
    public ColorProfile(byte[] profileBytes)
    {
    	// Null input is rejected before the license check runs.
    	if (profileBytes == null)
    	{
    		throw new IllegalArgumentException(strings[1]);
    	}
        ImagingProduct.checkLicense();
        // Copied so that later changes to the caller's array cannot alter this profile.
        this.profileBytes = new byte[profileBytes.length];
        System.arraycopy(profileBytes, 0, this.profileBytes, 0, profileBytes.length);
        
        // An IOException from parsing is swallowed, so the profile is still built but
        // getProfileInfo returns null.
        try {
			_profileInfo = ICCProfileInfo.fromBytes(this.profileBytes);
		} catch (IOException e) {
			// We can't decode the profile info - just fail quietly
		}	
    }
    
    public byte[] getProfileBytes()
    {
    	// Returns the internal array itself, so changes the caller makes to it change this
    	// profile.
    	return profileBytes;
    }
    
    public final ICCProfileInfo getProfileInfo()
    {
    	return _profileInfo;
    }
    
    // Just defer to dispose(boolean)
    public void dispose()
    {
    	this.dispose(true);
    }
    

    private static ColorProfile srgbProfile = null;
    private static Object lock = new Object();
    /**
     * The lock ensures only one instance is ever built. After that the cached object is returned,
     * even if the data factory is later replaced.
     */
    public static ColorProfile fromSrgb()
    {
    	synchronized(lock)
    	{
    		if (srgbProfile == null)
    		{
    			byte[] srgbBytes = StandardColorProfileDataFactory.getInstance().getProfileData(strings[0]);
    			srgbProfile = new ColorProfile(srgbBytes);
    		}
    		return srgbProfile;
    	}
    }

    // Reverses the XOR masking applied to the string constants of this class
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 51; break;
                case 1: key = 16; break;
                case 2: key = 9; break;
                case 3: key = 55; break;
                default: key = 15; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Index 0 is the color space key passed to getProfileData; index 1 is the message for a null
     * byte array.
     */
    private static final String[] strings = { decode(""), decode("") };
}
