package com.ixleza.ocr.fonts;

/**
 * A font family installed on the machine.
 */
public class FontFamily {
    // families tried, in order, for MONOSPACE, SERIF and SANS_SERIF
    private static final String[][] genericFamilies = {
            {"DejaVu Sans Mono", "Liberation Mono", "Courier New"},
            {"DejaVu Serif", "Liberation Serif", "Times New Roman"},
            {"DejaVu Sans", "Liberation Sans", "Arial"}};

    private final String name;

    /**
     * @throws IllegalArgumentException no font file of the family is installed.
     */
    public FontFamily(String name) {
        String installed = FontFinder.getDefaultFontFinder().findFamily(name);
        if (installed == null)
            throw new IllegalArgumentException(name);
        this.name = installed;
    }

    /**
     * The first installed family of the generic family's list; its first entry when none is installed.
     */
    public FontFamily(GenericFontFamilies genericFamily) {
        String[] names = genericFamilies[genericFamily.ordinal()];
        String installed = null;
        for (int i = 0; i < names.length && installed == null; i++)
            installed = FontFinder.getDefaultFontFinder().findFamily(names[i]);
        this.name = installed != null ? installed : names[0];
    }

    public String getName() {
        return name;
    }

    public void dispose() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FontFamily && ((FontFamily) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
