package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFontParser;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * The font manager keeps a list of font directories and the fonts found in them.
 *
 */
@AtalaInternal
public class FontManager {
    Object lock = new Object();
    private java.util.HashMap<String, String> fontPathsByName = new java.util.HashMap<String, String>();
    private java.util.ArrayList<String> directories = new java.util.ArrayList<String>();

    private static final String[] strings = new String[14];

    static {
        // String table, stored XOR-masked with a five-value key
        String[] masked = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 5) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[j] = (char) (chars[j] ^ mask);
            }
            strings[i] = new String(chars).intern();
        }
    }

    /**
     * Initializes an empty instance of FontManager
     */
    public FontManager() {

    }

    /**
     * Initializes an instance of FontManager and compiles a list of available fonts
     * @param rebuild - Whether to build the font list right away
     * @param directories - Paths to the available fonts
     */
    public FontManager(boolean rebuild, String... directories) {
        try {
            if (directories == null) {
                throw new IllegalArgumentException(strings[11]);
            }

        } catch (IllegalArgumentException ex) {
                throw ex;
        }
        for (String dir: directories) {
            addDirectory(dir);
        }
        try {

            if (rebuild) {
                rebuildFontList();
            }

        } catch (IllegalArgumentException ex) {
                throw ex;
        }
    }

    /**
     * Adds the path to the fonts to the list of fonts directories to be scanned.
     * This does not do anything by itself.
     * @param path - Font directory
     * @see #FontManager(boolean, String...)
     */
    public void addDirectory(String path) {
        synchronized (lock) {

            if (!directories.contains(path)) {
                directories.add(path);
            }

        }
    }

    /**
     * Removes the path to the fonts from the list of fonts directories to be scanned.
     * This does not signal a rebuild of the font list.
     * @param path - Font directory
     * @see #FontManager(boolean, String...)
     */
    public void removeDirectory(String path) {
        synchronized (lock) {

            if (directories.contains(path)) {
                directories.remove(path);
            }

        }
    }

    /**
     * Remake the font list
     * @return List of fonts names
     */
    public java.util.List<String> rebuildFontList() {
        synchronized (lock) {
            ArrayList<String> list = new ArrayList<String>();
            fontPathsByName.clear();
            for (String dirName: directories) {

                scanDirectory(dirName, list);

            }
            return list;
        }
    }

    private void scanDirectory(String dir, List<String> fonts) {
        File[] files = new File(dir).listFiles(new FontFileFilter(this));

        if (files == null) {
            return;
        }

        for (File file: files) {
            try {

                FileImageInputStream ins = new FileImageInputStream(file);

                String fName = registerFont(file.getAbsolutePath(), ins);

                if (fName != null) {
                    fonts.add(fName);
                }

                ins.close();

            } catch (IOException ioex) {
                // unreadable files are skipped
            }
        }
    }

    private String registerFont(String fontFileName, ImageInputStream ins) {
        String fontName = readFontName(ins);
        try {

            if (fontName == null) {
                return null;
            }

            if (fontPathsByName.containsKey(fontName)) {
                return null;
            }

        } catch (IllegalArgumentException ex) {
                throw ex;
        }
        fontPathsByName.put(fontName, fontFileName);
        return fontName;
    }

    private String readFontName(ImageInputStream ins) {
        try {

            TrueTypeFontParser parser = new TrueTypeFontParser();
            if (!parser.parse(ins)) {
                return null;
            }

            if (!parser.containsTableDirectory(strings[5])) {
                return null;
            }

            if (parser.getFontFullName() != null) {
                return parser.getFontFullName().value;
            }

            if (parser.getFontFamily() == null) {
                return null;
            }

            if ((parser.getFontSubfamily() == null) || parser.getFontSubfamily().value.equals(strings[4])) {
                return parser.getFontFamily().value;
            }

            return (parser.getFontFamily().value + " " + parser.getFontSubfamily().value);
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Gets a list of font directories
     * @return List of font directories
     */
    public Iterable<String> getDirectories() {
        return directories;
    }

    /**
     * Gets a list of font names
     * @return List of font names
     */
    public Iterable<String> getFontNames() {
        return fontPathsByName.keySet();
    }

    /**
     * Gets a list of font paths/directories
     * @return List of font paths
     */
    public Iterable<String> getFontPaths() {
        return fontPathsByName.values();
    }

    /**
     * Gets the path to the font by name in the manager
     * @param fontName - Name of the font.  See getFontNames
     * @return The path to the font, or null if does not exist
     */
    public String getFontPath(String fontName) {
        return (fontPathsByName.get(fontName));
    }

    /// Convenience makers using the defaults
    /**
     * Static constructor is used to generate a font mgr for an application on windows
     * @param directory - Path appended to the Windows font root; null selects the default
     * @return FontManager
     */
    public static FontManager getWindowsFontManager(String directory) {
        if (directory == null) {
            directory = strings[6];
        }
        String winRoot = System.getenv(strings[10]);
        if (winRoot == null) {
            String systemRoot = System.getenv(strings[7]);
            if (systemRoot == null) {
                systemRoot = strings[8];
            }
            winRoot = systemRoot + strings[9];
        }
        return new FontManager(true, winRoot + directory);
    }

    /**
     * Static constructor is used to generate a font mgr for an application on windows,
     * using the default font directory
     * @return FontManager
     */
    public static FontManager getWindowsFontManager() {
        return getWindowsFontManager(null);
    }

    /**
     * Static constructor is used to generate a font mgr for an application on linux,
     * using the default font directories
     */
    public static FontManager getLinuxFontManager() {
        return new FontManager(true, strings[12], strings[13]);
    }

    /**
     * Static constructor is used to generate a font mgr for an application on linux
     * @param skipDefaultLocations - Whether to leave out the default font directories
     * @param additionalFolders - Any additional font folders to add to the font lookups
     */
    public static FontManager getLinuxFontManager(boolean skipDefaultLocations, String... additionalFolders) {
        FontManager fm = skipDefaultLocations ? new FontManager() : new FontManager(false, strings[3], strings[1]);
        for (String folder: additionalFolders) {
            fm.addDirectory(strings[2] + folder + strings[0]);
        }
        fm.rebuildFontList();
        return fm;
    }
}
