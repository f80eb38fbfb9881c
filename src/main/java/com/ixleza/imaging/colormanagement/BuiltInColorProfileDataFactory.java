package com.ixleza.imaging.colormanagement;

import com.ixleza.imaging.NotSupportedException;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;

/**
 * Profile bytes from the JDK's own ICC profiles. The JDK has no CMYK profile.
 */
public class BuiltInColorProfileDataFactory extends StandardColorProfileDataFactory {

    public BuiltInColorProfileDataFactory() {
    }

    @Override
    public byte[] getProfileData(String colorSpace) {
        if (SRGB.equals(colorSpace)) {
            return ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        }
        throw new NotSupportedException(colorSpace);
    }
}
