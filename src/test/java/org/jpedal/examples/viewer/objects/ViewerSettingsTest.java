/*
 * Checks that ViewerSettings.validate passes when the input path names an existing file, setting
 * that file as the source file, and fails when the path names a missing one.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ViewerSettingsTest {

    @Test
    void validateAcceptsAnExistingInputAndRejectsAMissingOne(@TempDir Path dir) throws Exception {
        ViewerSettings settings = new ViewerSettings();
        // Split paths is switched on before the input is set; only that mode is covered here.
        settings.setSplitPaths(true);
        // The file only has to exist; its content is just a header marker.
        settings.setInputPath(Files.writeString(dir.resolve("in.pdf"), "%PDF").toString());
        assertTrue(settings.validate());
        assertEquals(dir.resolve("in.pdf").toFile(), settings.getSourceFile());

        settings.setInputPath(dir.resolve("missing.pdf").toString());
        assertFalse(settings.validate());
    }
}
