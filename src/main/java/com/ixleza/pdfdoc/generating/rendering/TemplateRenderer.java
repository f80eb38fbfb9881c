/*
 * Renders a PDF template's drawing list into one concatenated stream of content segments, then
 * aggregates the template's imported resources into the export writer. The constructor checks its
 * arguments and refuses a template already present in its parent chain, so nested templates cannot
 * recurse. renderNode walks the drawing tree depth-first. Containers bracket their children with
 * preRender/postRender, content holders append their own prebuilt stream, and other nodes draw
 * into the context's graphics holder. captureGraphics turns whatever the holder has buffered into
 * a new segment and clears it, keeping segments in drawing order.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.DocumentResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ConcatImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Iterator;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TemplateRenderer {
    /**
     * Page renderer whose graphics holder buffers drawing output between flushes; it is also
     * handed to preRender and postRender.
     */
    private ContentPageRenderer context;
    private DocumentResources resources;
    private PdfTemplateResource template;
    /**
     * Enclosing renderer when this template is nested, null at top level; isCircular walks this
     * chain.
     */
    private TemplateRenderer parent;
    private PdfDocumentWriter exportContext;
    /**
     * Exception messages, built once in the static block and picked by index in the constructor's
     * checks.
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Each char is XOR-ed with a key that cycles through five values.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // For example, index 7 gives 7 % 5 = 2, so that char is XOR-ed with 36.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TemplateRenderer(PdfDocumentWriter exportContext, ContentPageRenderer context, DocumentResources resources, String canonicalName, PdfTemplateResource template, TemplateRenderer parent) {
        // Checks run in this order, so the first null argument decides the exception; parent alone
        // may be null.
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[1]);
        } else if (resources == null){
            throw new IllegalArgumentException(STRINGS[5]);
        } else if (canonicalName == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        } else if (template == null) {
            throw new IllegalArgumentException(STRINGS[0]);
        } else if (exportContext == null) {
            throw new IllegalArgumentException(STRINGS[3]);
        }
        // Example: template A nests B, which nests A again; B.isCircular(A) fails on B, recurses
        // to A's renderer, matches, and a PdfException is thrown.
        if (parent != null) {
            if (parent.isCircular(template)) {
                throw new PdfException(STRINGS[2] + canonicalName + "");
            }
            this.parent = parent;
        }
        this.context = context;
        this.resources = resources;
        this.template = template;
        this.exportContext = exportContext;
    }

    /**
     * Compares by reference while climbing the parent chain, so recursion depth equals the nesting
     * depth.
     */
    private boolean isCircular(PdfTemplateResource source) {
        if (source == template) {
            return true;
        } else if (parent == null) {
            return false;
        } else {
            return parent.isCircular(source);
        }
    }

    public ImageInputStream render() {
        ImageInputStream ms = new ConcatImageInputStream();
        // ms was created as a ConcatImageInputStream, so this cast holds.
        renderNode(context, template.getTemplate().getDrawingList(), (ConcatImageInputStream)ms);
        com.ixleza.pdfdoc.generating.exporting.ResourceAggregator aggregator = new com.ixleza.pdfdoc.generating.exporting.ResourceAggregator(exportContext, resources.getResources(), template.getTemplate().getImportResourceInfo());
        aggregator.aggregate(context);
        return ms;
    }

    private static void renderNode(ContentPageRenderer context, PdfRenderable node, ConcatImageInputStream result) {
        // Any Iterable node is treated as having children; each element must be a PdfRenderable or
        // the cast below throws ClassCastException.
        Iterable children = node instanceof Iterable ? (Iterable)node : null;
        if (children != null) {
            PdfRenderableContainer container = TypeCast.as(node, PdfRenderableContainer.class);
            // Whatever preRender returns is handed back unchanged to postRender; it is null when
            // the node is not a PdfRenderableContainer.
            Object state = container != null?container.preRender(context):null;
            Iterator iterator = children.iterator();

            while(iterator.hasNext()) {
                PdfRenderable child = (PdfRenderable)iterator.next();

                renderNode(context, child, result);
            }

            if (container != null) {
                container.postRender(context, state);
            }

            // Flushing after postRender places the container's closing output ahead of any later
            // sibling's segment.
            captureGraphics(context.getGraphics(), result);
        } else {
            ContentHolder contentHolder = TypeCast.as(node, ContentHolder.class);
            if (contentHolder != null) {
                // Pending graphics are flushed before the prebuilt content, so a shape, content
                // holder, shape sequence yields graphics, content, graphics segments in that
                // order.
                captureGraphics(context.getGraphics(), result);

                try {
                    result.getStreams().add(contentHolder.getContent().acquire());
                } catch (IOException e) {
                    PdfExceptions.exception(e);
                }
            } else {
                // Output stays buffered in the graphics holder until the next flush.
                node.render(context);
            }

        }
    }

    private static void captureGraphics(DeferredStreamHolder holder, ConcatImageInputStream result) {
        try {
            MemoryImageOutputStream ms = new MemoryImageOutputStream();
            holder.internalToStream(ms);
            result.getStreams().add(ms);
            // Rewinds the new segment so reading the concatenation starts at its beginning.
            ms.seek(0L);
            // Clearing keeps the next flush from emitting this output a second time.
            holder.clear();
        } catch (IOException e) {
            PdfExceptions.exception(e);
        }
    }
}
