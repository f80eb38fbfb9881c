package com.ixleza.ocr.fonts;

import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;

/**
 * Finds the font files installed on the machine by family and style.
 */
public class FontFinder {
    private static FontFinder defaultFontFinder;

    private final ArrayList<String> families = new ArrayList<String>();
    private final ArrayList<EnumSet<FontStyle>> styles = new ArrayList<EnumSet<FontStyle>>();
    private final ArrayList<String> files = new ArrayList<String>();

    FontFinder(String... folders) {
        for (String folder : folders)
            scan(new File(folder));
    }

    /**
     * A finder over the usual font folders of Linux, Windows and macOS and the user's own.
     */
    public static synchronized FontFinder getDefaultFontFinder() {
        if (defaultFontFinder == null) {
            String home = System.getProperty("user.home");
            defaultFontFinder = new FontFinder("/usr/share/fonts", "/usr/local/share/fonts",
                    home + "/.fonts", home + "/.local/share/fonts",
                    System.getenv().getOrDefault("WINDIR", "C:\\Windows") + "\\Fonts",
                    "/Library/Fonts", "/System/Library/Fonts", home + "/Library/Fonts");
        }
        return defaultFontFinder;
    }

    private void scan(File folder) {
        File[] entries = folder.listFiles();
        if (entries == null)
            return;
        for (File entry : entries) {
            String fileName = entry.getName().toLowerCase(Locale.ROOT);
            if (entry.isDirectory())
                scan(entry);
            else if (fileName.endsWith(".ttf") || fileName.endsWith(".otf"))
                add(entry);
        }
    }

    private void add(File file) {
        java.awt.Font font;
        try {
            font = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, file);
        } catch (FontFormatException | IOException e) {
            return;
        }
        String fontName = font.getFontName(Locale.ENGLISH);
        EnumSet<FontStyle> style = EnumSet.noneOf(FontStyle.class);
        if (fontName.contains("Bold"))
            style.add(FontStyle.BOLD);
        if (fontName.contains("Italic") || fontName.contains("Oblique"))
            style.add(FontStyle.ITALIC);
        families.add(font.getFamily(Locale.ENGLISH));
        styles.add(style);
        files.add(file.getPath());
    }

    /**
     * The installed spelling of the family name, or null when no file of it is installed.
     */
    String findFamily(String name) {
        for (String family : families)
            if (family.equalsIgnoreCase(name))
                return family;
        return null;
    }

    /**
     * The path of the family's font file with exactly the given styles, or null when there is none.
     */
    public String findFont(FontFamily family, EnumSet<FontStyle> fontStyles) {
        for (int i = 0; i < files.size(); i++)
            if (families.get(i).equalsIgnoreCase(family.getName()) && styles.get(i).equals(fontStyles))
                return files.get(i);
        return null;
    }
}
