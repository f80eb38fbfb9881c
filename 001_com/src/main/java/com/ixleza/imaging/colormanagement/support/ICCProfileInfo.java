package com.ixleza.imaging.colormanagement.support;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the 128-byte header of an ICC profile says.
 */
public class ICCProfileInfo {
    private static final int HEADER_SIZE = 128;

    private final long size;
    private final ProfileClass profileClass;
    private final ColorSpace colorSpace;
    private final ColorSpace connectionSpace;
    private final int majorVersion;

    private ICCProfileInfo(long size, ProfileClass profileClass, ColorSpace colorSpace, ColorSpace connectionSpace, int majorVersion) {
        this.size = size;
        this.profileClass = profileClass;
        this.colorSpace = colorSpace;
        this.connectionSpace = connectionSpace;
        this.majorVersion = majorVersion;
    }

    public static ICCProfileInfo fromBytes(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < HEADER_SIZE || !"acsp".equals(signature(bytes, 36))) {
            throw new IOException("not an ICC profile");
        }
        long size = ((bytes[0] & 255L) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
        return new ICCProfileInfo(size, ProfileClass.fromSignature(signature(bytes, 12)),
                ColorSpace.fromSignature(signature(bytes, 16)), ColorSpace.fromSignature(signature(bytes, 20)), bytes[8] & 255);
    }

    private static String signature(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.ISO_8859_1);
    }

    public long getSize() {
        return size;
    }

    public ProfileClass getProfileClass() {
        return profileClass;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public ColorSpace getConnectionSpace() {
        return connectionSpace;
    }

    public int getMajorVersion() {
        return majorVersion;
    }
}
