package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.servlet.ServletConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Both init-parameter names are hidden strings that come out blank, so the configuration answers the folder
// first and the enabled flag second. The log file name and the line punctuation are blank as well.
class KicLoggerTest {

    private static ServletConfig config(Path logDirectory) {
        ServletConfig config = mock(ServletConfig.class);
        when(config.getInitParameter(anyString())).thenReturn(logDirectory.toString(), "true");
        return config;
    }

    @Test
    void createsTheConfiguredFolderButCannotOpenTheBlankFileNameInIt(@TempDir Path tmp) {
        Path folder = tmp.resolve("logs");
        KicLogger logger = new KicLogger(config(folder));
        logger.writeToAppLog("started");
        logger.dispose();
        assertTrue(Files.isDirectory(folder));
        assertEquals(0, folder.toFile().list().length);
    }

    @Test
    void writesMessagesAndExceptionsWhereTheConfiguredPathIsAFile(@TempDir Path tmp) throws Exception {
        Path log = Files.writeString(tmp.resolve("app.log"), "old");
        KicLogger logger = new KicLogger(config(log));
        logger.writeToAppLog("started");
        logger.writeException(new IOException("denied", new IllegalStateException("locked")), "import failed");
        logger.writeException(null, "ignored");
        logger.close();
        logger.writeToAppLog("after close");
        assertEquals("startedimport faileddeniedlocked", Files.readString(log));
    }

}
