package com.ixleza.pdfdoc.generating;

/**
 * A PDF document being generated. Only its type is used so far (a resource bookmarks can be validated for);
 * the generating part fills it in.
 */
public class PdfGeneratedDocument {
}
