package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.ContentStreamParser;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * A parser that reads damaged PDF objects: its keywords go to a {@link StreamRepairHandler}, which finds the real
 * length of streams and notes the damaged ranges.
 */
@AtalaInternal
public class RepairParser extends ContentStreamParser {
    public RepairParser(PdfDocument document, ImageInputStream stream) {
        super(document, stream);
        setProcs(new StreamRepairHandler());
    }
}
