package org.jpedal.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.FilterFactory;
import org.jpedal.exception.PdfException;

/**
 * Decodes stream data through its filters (FlateDecode, ASCIIHexDecode, ...) in order, by PDFBox's filters.
 */
public class StreamDecoder {

	private final String[] filters;

	public StreamDecoder(String... filters) {
		this.filters = filters;
	}

	/**
	 * @param objectKey the object the data belongs to, named in errors
	 */
	public byte[] decode(byte[] data, String objectKey) throws PdfException {
		byte[] current = data;
		for (int i = 0; i < filters.length; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				FilterFactory.INSTANCE.getFilter(COSName.getPDFName(filters[i]))
						.decode(new ByteArrayInputStream(current), out, new COSDictionary(), i);
			} catch (IOException e) {
				throw new PdfException(objectKey + ": " + e.getMessage());
			}
			current = out.toByteArray();
		}
		return current;
	}
}
