/*
 * Interprets a content stream's graphics-state, colour and text-state operators, and records each
 * one as a step in this instance's display list instead of applying it directly. The static
 * OPERATORS table is built once and shared by every instance. Each entry pops its operands from
 * the parser, checks that they are numbers, and adds a step that acts on whatever
 * GraphicsStateStack the display list is later run against. Names not in the table go to the
 * document's shared procedures.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.imageio.stream.ImageInputStream;

/**
 * Runs a content stream's graphics-state and text-state operators, recording them in a display list.
 */
@AtalaInternal
public class ContentStreamInterpreter extends ContentStreamParser {
    private static final HashMap<String, PdfObject> OPERATORS = new HashMap<>();
    static {
        // q and Q push and pop the graphics state, so the display list keeps their nesting.
        operator("q", 0, (s, o) -> s.save());
        operator("Q", 0, (s, o) -> s.restore());
        // cm takes the six matrix values and concatenates them onto the current transform.
        operator("cm", 6, (s, o) -> s.getCurrent().concat(o));
        // BT and ET are accepted but record nothing.
        operator("BT", 0, (s, o) -> { });
        operator("ET", 0, (s, o) -> { });
        operator("Tc", 1, (s, o) -> s.getCurrent().setCharSpacing(o[0]));
        operator("Tw", 1, (s, o) -> s.getCurrent().setWordSpacing(o[0]));
        operator("Tz", 1, (s, o) -> s.getCurrent().setHorizontalScaling(o[0]));
        operator("TL", 1, (s, o) -> s.getCurrent().setLeading(o[0]));
        operator("Ts", 1, (s, o) -> s.getCurrent().setRise(o[0]));
        // The render mode is truncated to an int; 2.7 becomes 2.
        operator("Tr", 1, (s, o) -> s.getCurrent().setRenderMode((int) o[0]));
        // The colour operators differ only in operand count, so the length of o tells apart gray
        // (1), RGB (3) and CMYK (4).
        operator("g", 1, (s, o) -> s.getCurrent().setFillColor(o));
        operator("rg", 3, (s, o) -> s.getCurrent().setFillColor(o));
        operator("k", 4, (s, o) -> s.getCurrent().setFillColor(o));
        operator("G", 1, (s, o) -> s.getCurrent().setStrokeColor(o));
        operator("RG", 3, (s, o) -> s.getCurrent().setStrokeColor(o));
        operator("K", 4, (s, o) -> s.getCurrent().setStrokeColor(o));
        OPERATORS.put("Tf", new PdfProcedure(p -> {
            // In "/F1 12 Tf" the size is on top of the stack, so it is popped before the font
            // name.
            double size = number(p.pop());
            String font = ((PdfNameObject) p.popAs(PdfObjectType.NAME)).getValue();
            record(p, s -> s.getCurrent().setFont(font, size));
        }, false));
    }

    private static void operator(String name, int operands, BiConsumer<GraphicsStateStack, double[]> action) {
        OPERATORS.put(name, new PdfProcedure(p -> {
            double[] o = new double[operands];
            // Operands are popped last-first. For "1 0 0 1 50 60 cm", 60 goes to o[5] and 1 goes
            // to o[0], which keeps them in source order.
            for (int i = operands - 1; i >= 0; i--) {
                o[i] = number(p.pop());
            }
            // The operand array is captured by the step, so the values survive until the display
            // list is run.
            record(p, s -> action.accept(s, o));
        }, false));
    }

    private static double number(PdfObject o) {
        if (!(o instanceof PdfNumber)) {
            // A missing operand (null) or a non-number stops parsing with a PdfParseException that
            // names the type found.
            throw new PdfParseException("number expected, found " + (o == null ? null : o.getType()));
        }
        return ((PdfNumber) o).getDValue();
    }

    /**
     * The cast holds because the OPERATORS procedures are installed only by this class's
     * constructor.
     */
    private static void record(ContentStreamParser p, Consumer<GraphicsStateStack> item) {
        ((ContentStreamInterpreter) p).graphics.getDisplayList().add(item);
    }

    private final ContentGraphics graphics = new ContentGraphics();

    /**
     * @param xref the table the document's objects are listed in; they are reached through the document
     */
    public ContentStreamInterpreter(PdfDocument document, XrefTable xref, ImageInputStream stream, ContentScanner scanner) {
        super(document, stream);
        this.scanner = scanner;
        // This class's operators are checked first; any other name goes to the document's shared
        // procedures.
        setProcs(name -> OPERATORS.containsKey(name) ? OPERATORS.get(name) : PdfDocument.getProcs().get(name));
    }

    public ContentGraphics getGraphics() {
        return graphics;
    }
}
