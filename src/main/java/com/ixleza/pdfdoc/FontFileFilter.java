package com.ixleza.pdfdoc;

import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts the TrueType font files of a directory that its font manager has not registered yet.
 */
@AtalaInternal
class FontFileFilter implements FilenameFilter {
    private final FontManager manager;

    FontFileFilter(FontManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean accept(File dir, String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (!lower.endsWith(".ttf")) return false;
        File file = new File(dir, name);
        for (String path : manager.getFontPaths()) {
            if (path.equals(file.getAbsolutePath())) return false;
        }
        return file.isFile();
    }
}
