/*
 * Wraps one non-null drawing template as a resource for the template manager, plus an optional
 * form holder that callers set and read. The template is fixed at construction through a private
 * setter. The error text for a null template is built in a static initializer that XORs characters
 * with a five-value key cycle.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * A template resource that is used by the template manager.
 */
public class PdfTemplateResource extends PdfResource {

    /// The template.
    private DrawingTemplate template;

    public PdfTemplateResource(DrawingTemplate template) {
        // Rejecting null here means getTemplate never returns null, so the manager's comparisons
        // can call methods on it.
        if (template == null) {
            throw new IllegalArgumentException(message);
        }
        this.setTemplate(template);
    }

    /// Gets the template.
    public final DrawingTemplate getTemplate() {
        return template;
    }

    /// Sets the template.
    private final void setTemplate(DrawingTemplate value) {
        template = value;
    }

    @AtalaInternal
    public final FormHolder getFormHolder() {
        // Null until setFormHolder is called; fromMLPdfForm never sets it.
        return formHolder;
    }

    @AtalaInternal
    public final void setFormHolder(FormHolder value) {
        formHolder = value;
    }

    private FormHolder formHolder;

    private static final String message;
    static {
        // Each character is XORed with a key chosen by its position modulo 5, so the sixth
        // character reuses the first key.
        char[] encodeChars = "".toCharArray();
        for (int encodePos = 0; encodePos < encodeChars.length; encodePos++) {
            char encodeThis = encodeChars[encodePos];
            int encodeKey = 0;
            switch (encodePos % 5) {
            case 0:
                encodeKey = 0x57;
                break;
            case 1:
                encodeKey = 0x24;
                break;
            case 2:
                encodeKey = 0x5d;
                break;
            case 3:
                encodeKey = 0x30;
                break;
            default:
                encodeKey = 0x16;
                break;
            }
            encodeThis ^= encodeKey;
            encodeChars[encodePos] = encodeThis;
        }
        message = new String(encodeChars).intern();
    }
}
