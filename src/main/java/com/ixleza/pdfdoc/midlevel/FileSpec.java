package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A file specification dictionary: file system FS and file name F.
 */
@AtalaInternal
public class FileSpec extends DelayableObject {
    private String fs;
    private String f;

    @PdfProperty(flags = 12)
    public final String getFS() {
        return fs;
    }

    public final void setFS(String value) {
        fs = value;
    }

    @PdfProperty
    public final String getF() {
        return f;
    }

    public final void setF(String value) {
        f = value;
    }
}
