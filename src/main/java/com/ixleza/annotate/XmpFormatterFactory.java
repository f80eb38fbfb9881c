/*
 * Picks the XmpFormatter for a parsed XMP document by reading an attribute on elements that have a
 * particular tag name. Each static helper reads its names from lookupTable, which is filled once
 * at class load, and there is no instance state.
 */
package com.ixleza.annotate;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmpFormatterFactory {
    private static final String[] lookupTable;

    // Decodes the XOR-obfuscated string table once at class load.
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] arrayOfChar = encoded[index].toCharArray();
            int i = 0;
            while (i < arrayOfChar.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 43;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 31;
                        break;
                }
                arrayOfChar[i] = (char) (arrayOfChar[i] ^ key);
                i++;
            }
            decoded[index] = new String(arrayOfChar).intern();
        }
        lookupTable = decoded;
    }

  public static XmpFormatter getFormatterForDocument(Document document)
  {
    // Elements are checked in document order and the first one that matches either format decides.
    // A node matching both counts as DotImage because that test runs first. If no element matches,
    // or none has this tag, JoltImageDeserializer is returned.
    NodeList nodes = document.getElementsByTagName(lookupTable[4]);
    for (int i = 0; i < nodes.getLength(); i++) {
      if (isDotImage(nodes.item(i)))
        return new DotImageDeserializer();
      if (isJoltImage(nodes.item(i)))
        return new JoltImageDeserializer();
    }

    return new JoltImageDeserializer();
  }

  private static boolean matchesImageAttribute(Node node, String val)
  {
    // Returns false for a null node, a node without attributes, or a node lacking the attribute
    // named by lookupTable[2]; otherwise it tests whether the value of the attribute named by
    // lookupTable[3] starts with val.
    if ((node == null) || (node.getAttributes() == null) || (node.getAttributes().getNamedItem(lookupTable[2]) == null))
    {
      return false;
    }return node.getAttributes().getNamedItem(lookupTable[3]).getNodeValue().startsWith(val);
  }

  public static boolean isDotImage(Node node)
  {
    return matchesImageAttribute(node, lookupTable[1]);
  }

  public static boolean isJoltImage(Node node)
  {
    return matchesImageAttribute(node, lookupTable[0]);
  }
}
