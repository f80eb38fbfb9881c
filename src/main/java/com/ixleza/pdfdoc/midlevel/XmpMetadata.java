/*
 * Builds a Metadata stream of subtype XML whose data is an XMP packet made from a
 * DocumentInformation. The packet head and the opening rdf:Description come first, then one
 * element for each non-null info value, then the closing tags. The text is encoded as UTF-8 and
 * set as the stream data. A null info gives a packet whose description is empty.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

/**
 * A metadata stream holding an XMP packet made from the document information.
 */
@AtalaInternal
public class XmpMetadata extends PdfStream {
    public XmpMetadata(DocumentInformation info) {
        // The stream starts with no data, and the finished packet replaces it through setData at
        // the end.
        super(new byte[0]);
        put("Type", PdfNameObject.fromString("Metadata"));
        put("Subtype", PdfNameObject.fromString("XML"));
        StringBuilder sb = new StringBuilder("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n"
                + "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n"
                + "<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\">\n");
        if (info != null) {
            element(sb, "dc:title", info.getTitle(), true);
            element(sb, "dc:description", info.getSubject(), true);
            // The author becomes a one-item ordered rdf:Seq, built here instead of through
            // element.
            if (info.getAuthor() != null) {
                sb.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(info.getAuthor()))
                        .append("</rdf:li></rdf:Seq></dc:creator>\n");
            }
            element(sb, "pdf:Keywords", info.getKeywords(), false);
            element(sb, "pdf:Producer", info.getProducer(), false);
            element(sb, "xmp:CreatorTool", info.getCreator(), false);
            element(sb, "xmp:CreateDate", info.getCreationDate() == null ? null : info.getCreationDate().toString(), false);
            element(sb, "xmp:ModifyDate", info.getModDate() == null ? null : info.getModDate().toString(), false);
        }
        sb.append("</rdf:Description>\n</rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
        setData(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A null value writes nothing. With alt the value is wrapped in an x-default language
     * alternative: title A&B gives <dc:title><rdf:Alt><rdf:li
     * xml:lang="x-default">A&amp;B</rdf:li></rdf:Alt></dc:title>.
     */
    private static void element(StringBuilder sb, String tag, String value, boolean alt) {
        if (value == null) {
            return;
        }
        sb.append('<').append(tag).append('>');
        sb.append(alt ? "<rdf:Alt><rdf:li xml:lang=\"x-default\">" + escape(value) + "</rdf:li></rdf:Alt>" : escape(value));
        sb.append("</").append(tag).append(">\n");
    }

    /**
     * The & is replaced first, so the ampersands brought in by &lt; and &gt; are not escaped a
     * second time.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
