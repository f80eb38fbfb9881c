/*
 * Reads the device class and colour space from the header of ICC profile bytes and keeps them for
 * the getters.
 */
package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the 128-byte header of an ICC profile says.
 */
public class ICCProfileInfo {
    private static final int HEADER_SIZE = 128;

    private final ProfileClass profileClass;
    private final ColorSpace colorSpace;

    private ICCProfileInfo(ProfileClass profileClass, ColorSpace colorSpace) {
        this.profileClass = profileClass;
        this.colorSpace = colorSpace;
    }

    public static ICCProfileInfo fromBytes(byte[] bytes) throws IOException {
        // Rejects null input, input shorter than the 128-byte header, and input without "acsp" at
        // offset 36.
        if (bytes == null || bytes.length < HEADER_SIZE || !"acsp".equals(signature(bytes, 36))) {
            throw new IOException("not an ICC profile");
        }
        // The class signature sits at offset 12 and the colour space at 16; unrecognised
        // signatures become UNKNOWN rather than an error.
        return new ICCProfileInfo(ProfileClass.fromSignature(signature(bytes, 12)), ColorSpace.fromSignature(signature(bytes, 16)));
    }

    private static String signature(byte[] bytes, int offset) {
        // ISO-8859-1 maps each byte to one character, so four bytes give a four-character string
        // for exact matching.
        return new String(bytes, offset, 4, StandardCharsets.ISO_8859_1);
    }

    public ProfileClass getProfileClass() {
        return profileClass;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }
}
