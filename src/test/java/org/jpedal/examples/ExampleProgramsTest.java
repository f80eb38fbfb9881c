/*
 * Starts two example command-line programs with typical arguments. It checks that both fail while
 * a class is being initialized, with an IllegalArgumentException thrown from a getProperty call.
 */
package org.jpedal.examples;

import static org.junit.jupiter.api.Assertions.*;

import org.jpedal.examples.images.ImageSheetExporter;
import org.jpedal.examples.text.XmlDocumentConverter;
import org.junit.jupiter.api.Test;

/** Both programs stop while their base class loads: it reads a system property whose name is hidden (blank). */
class ExampleProgramsTest {

    private static void assertStopsOnHiddenPropertyName(Runnable start) {
        // Because the exception is thrown during class initialization, it arrives wrapped. Frame 1
        // of its stack trace must be getProperty, so frame 0 is the method getProperty called.
        ExceptionInInitializerError e = assertThrows(ExceptionInInitializerError.class, start::run);
        assertInstanceOf(IllegalArgumentException.class, e.getCause());
        assertEquals("getProperty", e.getCause().getStackTrace()[1].getMethodName());
    }

    @Test
    void imageSheetExporterStopsInImageLoaderBase() {
        assertStopsOnHiddenPropertyName(() -> ImageSheetExporter.main(new String[]{"in.pdf", "out", "png", "50", "out"}));
    }

    @Test
    void xmlDocumentConverterStopsInDocumentConverter() {
        assertStopsOnHiddenPropertyName(() -> XmlDocumentConverter.main(new String[]{"in.pdf", "out"}));
    }
}
