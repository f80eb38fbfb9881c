package org.jpedal;

import org.jpedal.exception.PdfException;
import org.w3c.dom.Document;

/**
 * Stand-in for the product's text-conversion engine type (not rebuilt here), with the short member names its
 * callers use; {@link k} answers them through {@link PdfDecoder}.
 */
public interface j {

	/** set the extraction mode */
	void i(int mode);

	/** extract text as lines */
	void N();

	/** extract text as blocks */
	void M();

	/** the decoder state before a page decode */
	org.jpedal.objects.k r();

	/** flush the values of the decoded page */
	void a(boolean reset);

	/** the decoder settings */
	k.Settings P();

	/** decode a page */
	void j(int page) throws PdfException;

	/** the text grouping of the decoded page */
	org.jpedal.grouping.b a();

	/** page count */
	int F();

	/** open a file */
	void b(String path) throws PdfException;

	/** open a file with a password */
	void a(String path, String password) throws PdfException;

	/** open bytes */
	void a(byte[] data) throws PdfException;

	/** open bytes with a password */
	void a(byte[] data, String password) throws PdfException;

	/** is encrypted */
	boolean G();

	/** is a password supplied */
	boolean H();

	/** is the file viewable */
	boolean K();

	/** is a file open */
	boolean f();

	/** close the file */
	void n();

	/** the outline as XML */
	Document q();
}
