package com.ixleza.products;

/** Names a product for the licence check: its assembly name, version and the version parts. */
public abstract class Identity
{
    private final String name;
    private final String version;
    private final int[] versionParts;

    protected Identity(String name, String version, int[] versionParts) {
        this.name = name;
        this.version = version;
        this.versionParts = versionParts;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public int[] getVersionParts() {
        return versionParts.clone();
    }
}
