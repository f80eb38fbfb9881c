/*
 * Maps the four-character device class signature of an ICC profile header to a constant, matching
 * exactly and falling back to UNKNOWN.
 */
package com.ixleza.imaging.colormanagement.support;

/**
 * The device classes an ICC profile header names, with their signatures.
 */
public enum ProfileClass {
    INPUT("scnr"),
    DISPLAY("mntr"),
    OUTPUT("prtr"),
    LINK("link"),
    ABSTRACT("abst"),
    COLOR_SPACE("spac"),
    NAMED_COLOR("nmcl"),
    UNKNOWN("????");

    private final String signature;

    ProfileClass(String signature) {
        this.signature = signature;
    }

    /**
     * Searches the constants in declaration order and returns the first whose signature matches.
     */
    public static ProfileClass fromSignature(String signature) {
        for (ProfileClass pc : values()) {
            if (pc.signature.equals(signature)) {
                return pc;
            }
        }
        return UNKNOWN;
    }
}
