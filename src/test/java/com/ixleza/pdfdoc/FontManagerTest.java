/*
 * Checks FontManager's font scan of a folder. A short, malformed .ttf and a text file yield an
 * empty list and no path for a family rather than an error. Adding a real TrueType file makes
 * rebuilding the list throw IllegalArgumentException.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FontManagerTest {

    @Test
    void scansOnlyTrueTypeFilesAndStopsAtTheHiddenNameEncodings(@TempDir Path dir) throws Exception {
        // Six bytes cannot hold a font's table directory, and the .txt file fails the extension
        // filter.
        Files.write(dir.resolve("broken.ttf"), new byte[] { 0, 2, 0, 0, 0, 1 });
        Files.write(dir.resolve("readme.txt"), new byte[] { 0, 1, 0, 0 });
        FontManager manager = new FontManager(true, dir.toString());
        assertTrue(manager.rebuildFontList().isEmpty());
        assertNull(manager.getFontPath("DejaVu Sans"));

        // a real font passes the filter and the table directory; its name records then need the hidden encodings
        Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"), dir.resolve("DejaVuSans.TTF"));
        assertThrows(IllegalArgumentException.class, manager::rebuildFontList);
    }
}
