package com.ixleza.annotate;

import org.w3c.dom.Node;

/**
 * Helpers for reading W3C nodes of XMP data.
 */
class NodeUtil {
    private NodeUtil() {
    }

    /**
     * Returns true if the node is a text node holding only whitespace.
     */
    static boolean isWhiteSpace(Node node) {
        return node.getNodeType() == Node.TEXT_NODE && node.getNodeValue().trim().length() == 0;
    }

    /**
     * Returns the text content of the node without its leading and trailing whitespace.
     */
    static String getTextContentWithNoWhiteSpace(Node node) {
        String text = node.getTextContent();
        return text == null ? "" : text.trim();
    }
}
