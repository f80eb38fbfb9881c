package com.ixleza.products;

/** Names a product for the licence check: its assembly name, version and the version parts. */
public abstract class Identity
{
    private final String name;

    protected Identity(String name, String version, int[] versionParts) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
