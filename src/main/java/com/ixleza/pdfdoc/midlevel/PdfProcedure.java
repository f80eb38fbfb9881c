package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.function.Consumer;

/**
 * A keyword that runs on the parser's operand stack when the parser meets it.
 */
@AtalaInternal
public class PdfProcedure extends PdfObject {
    private final Consumer<ContentStreamParser> body;
    private final boolean terminal;

    public PdfProcedure(Consumer<ContentStreamParser> body, boolean terminal) {
        this.body = body;
        this.terminal = terminal;
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.PROCEDURE;
    }

    public void execute(ContentStreamParser parser) {
        body.accept(parser);
    }

    public boolean isTerminal() {
        return terminal;
    }
}
