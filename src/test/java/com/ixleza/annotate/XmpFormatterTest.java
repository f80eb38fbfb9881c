/*
 * Tests XmpFormatter. It writes a TextData's properties through a stub XMLEventWriter and parses
 * the written text back into typed values. It also checks that class names resolve without
 * initialising the class and that a serialized value of the wrong class is refused. Finally it
 * checks how serialize, the formatter factory and deserialize behave on a layer and on a bare
 * xmpmeta document.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mockStatic;

import com.ixleza.imaging.Color;
import com.ixleza.products.imaging.ImagingProduct;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.events.XMLEvent;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XmpFormatterTest {

    /**
     * One fully set text annotation: position 10,20, size 120x40, a font, two brushes and a pen;
     * the width of 120 is what is read back below.
     */
    private static TextData text() {
        return new TextData(new Rectangle2D.Double(10, 20, 120, 40), "Approved",
                new AnnotationFont("Serif", 14), new AnnotationBrush(new Color(200, 0, 0)),
                new AnnotationBrush(new Color(255, 255, 0)), new AnnotationPen(new Color(0, 0, 255), 2f));
    }

    @Test
    void marksPropertiesForXmpAndReadsTheirValuesBack() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            TextData data = text();
            Map<String, String> written = new LinkedHashMap<>();
            String[] open = new String[1];
            int[] depth = new int[1];
            // A proxy stands in for the writer: it tracks element depth, remembers each top-level
            // element's name and collects the character data directly inside it, joining split
            // character events; every method returns null.
            XMLEventWriter writer = (XMLEventWriter) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] { XMLEventWriter.class }, (p, m, args) -> {
                        XMLEvent event = m.getName().equals("add") ? (XMLEvent) args[0] : null;
                        // The depth counter rises on every start element, but only a start at
                        // depth 0 sets the open name, and text is kept only at depth 1, so nested
                        // elements' text is ignored.
                        if (event != null && event.isStartElement() && depth[0]++ == 0)
                            open[0] = event.asStartElement().getName().getLocalPart();
                        else if (event != null && event.isEndElement())
                            depth[0]--;
                        else if (event != null && event.isCharacters() && depth[0] == 1)
                            written.merge(open[0], event.asCharacters().getData(), String::concat);
                        return null;
                    });
            XmpFormatter formatter = new XmpFormatter();
            formatter.writeProperties(writer, XMLEventFactory.newInstance(), TextData.class, data);
            // Only these six names are required; other properties may be written as well.
            assertTrue(written.keySet().containsAll(java.util.List.of("Text", "Padding", "AutoSize", "Width", "Location", "Rotation")));

            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element node = doc.createElement("Location");
            node.setTextContent(written.get("Location"));
            assertEquals(data.getLocation(), formatter.ParseValue(node, java.awt.geom.Point2D.Double.class));
            node.setTextContent(written.get("Width"));
            // getClass("double") must resolve the primitive type name, and the width must come
            // back as the 120 set in text().
            assertEquals(120.0, formatter.ParseValue(node, formatter.getClass("double")));
            node.setTextContent(written.get("AutoSize"));
            assertEquals(false, formatter.ParseValue(node, boolean.class));
            node.setTextContent(written.get("Text"));
            assertEquals("Approved", formatter.ParseValue(node, String.class));
        }
    }

    /**
     * Set only by Named's static initialiser, so it shows whether a lookup initialised the class.
     */
    static final java.util.concurrent.atomic.AtomicBoolean INITIALISED = new java.util.concurrent.atomic.AtomicBoolean();

    static class Named {
        static {
            INITIALISED.set(true);
        }
    }

    @Test
    void readsNoClassOfAnotherTypeFromTheMetadata() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            // Named.class and getName() do not initialise Named, so the flag can only flip through
            // formatter.getClass.
            XmpFormatter formatter = new XmpFormatter();
            // a class named in the metadata is looked up without being initialised
            assertEquals(Named.class.getName(), formatter.getClass(Named.class.getName()).getName());
            assertFalse(INITIALISED.get());

            // a value read as a point may not bring another class out of its stream
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(new java.awt.Rectangle(1, 2, 3, 4));
            }
            Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Location");
            // The Location text now holds a Base64 serialized Rectangle, which a read as
            // Point2D.Double must turn down with InvalidClassException instead of returning.
            node.setTextContent(java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
            assertThrows(java.io.InvalidClassException.class,
                    () -> formatter.ParseValue(node, java.awt.geom.Point2D.Double.class));
            // while a colour made from floats, with its float arrays, still reads
            bytes.reset();
            try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
                out.writeObject(new java.awt.Color(0.5f, 0.25f, 0.1f));
            }
            node.setTextContent(java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
            // Equality is by Color.equals, so the read must give back a Color with the same RGB
            // value.
            assertEquals(new java.awt.Color(0.5f, 0.25f, 0.1f), formatter.ParseValue(node, java.awt.Color.class));
        }
    }

    @Test
    void theRoundTripStopsAtTheHiddenNames() throws Exception {
        try (MockedStatic<ImagingProduct> licence = mockStatic(ImagingProduct.class)) {
            LayerData layer = new LayerData();
            layer.getItems().add(text());
            // the StAX property serialize sets first is named by a hidden (blank) string
            assertThrows(IllegalArgumentException.class,
                    () -> new XmpFormatter().serialize(new java.io.ByteArrayOutputStream(), layer));
            // the tag and attribute names the factory looks for are blank: it falls to the Java dialect
            Document xmp = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // The document holds only an empty xmpmeta root, with no attributes or children.
            xmp.appendChild(xmp.createElement("xmpmeta"));
            assertInstanceOf(JoltImageDeserializer.class, XmpFormatterFactory.getFormatterForDocument(xmp));
            // and the annotation node is looked for under a blank tag, so nothing is read
            assertThrows(IllegalArgumentException.class, () -> new XmpFormatter()
                    .deserialize(new java.io.ByteArrayInputStream("<xmpmeta/>".getBytes())));
        }
    }
}
