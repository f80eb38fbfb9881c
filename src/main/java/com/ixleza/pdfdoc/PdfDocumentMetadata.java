package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.ContentScanner;
import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.DocumentTrailer;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.MidPdfTrapValue;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * Document metadata: the standard document information fields of a PDF
 * together with any custom fields.
 */

public class PdfDocumentMetadata {
	/** Title is often displayed by PDF viewers within its own bar/frame. */
	private String title;

	/** Subject is used to indicate the topic of the document. */
	private String subject;

	/** Author is usually the person's name or company name assigned to authorship of the PDF. */
	private String author;

	/** Keywords is usually a comma- or semi-colon delimited list of keywords. */
	private String keywords;

	/** Creator is a tag describing the software, if any, that created the document. */
	private String creator;

	/** Producer is a tag describing the software, if any, that produced the PDF. */
	private String producer;

	/** Creation date is the date and time the document was created. */
	private DateTime creationDate;

	/** Modification date is the date and time the document was modified. */
	private DateTime modificationDate;

	/** The document trapping setting. */
	private PdfTrapSetting documentTrapping;
	
	private HashMap<String, String> customFields = new HashMap<String, String>();
	
	private static final String[] messages = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
	};
	
	/**
	 * Reverses the XOR masking applied to the message literals.
	 */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 23;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 27;
				break;
			case 3:
				mask = 5;
				break;
			default:
				mask = 88;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructs metadata with the default values set by {@link #clear()}.
	 */
	public PdfDocumentMetadata() {
		clear();
	}

	/**
	 * Creates a new document metadata instance.
	 * @param title null or the title (often displayed in the viewer bar/frame)
	 * @param author null or the document author
	 * @param subject null or the document's subject
	 * @param keywords null or the document's list of keywords
	 * @param creator null or the creator, often the application that created the document
	 * @param producer null or the producer (often the application/API that generated the PDF)
	 * @param creationDate null or the date/time the document was created
	 * @param modificationDate null or the time the document was modified
	 */
	public PdfDocumentMetadata(String title, String author, String subject, String keywords,
			String creator, String producer, DateTime creationDate, DateTime modificationDate) {
		this.setTitle(title);
		this.setAuthor(author);
		this.setSubject(subject);
		this.setKeywords(keywords);
		this.setCreator(creator);
		this.setProducer(producer);
		this.setCreationDate(creationDate);
		this.setModificationDate(modificationDate);
	}

	/**
	 * Gets the document's title.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Sets the document's title.
	 */
	public final void setTitle(String value) {
		title = value;
	}

	/**
	 * Gets the document's subject.
	 */
	public final String getSubject() {
		return subject;
	}

	/**
	 * Sets the document's subject.
	 */
	public final void setSubject(String value) {
		subject = value;
	}

	/**
	 * Gets the document's author.
	 */
	public final String getAuthor() {
		return author;
	}

	/**
	 * Sets the document's author.
	 */
	public final void setAuthor(String value) {
		author = value;
	}

	/**
	 * Gets the document's keywords.
	 */
	public final String getKeywords() {
		return keywords;
	}

	/**
	 * Sets the document's keywords.
	 */
	public final void setKeywords(String value) {
		keywords = value;
	}

	/**
	 * Gets the document's creator, often the application.
	 */
	public final String getCreator() {
		return creator;
	}

	/**
	 * Sets the document's creator, often the application.
	 */
	public final void setCreator(String value) {
		creator = value;
	}

	/**
	 * Gets the document's producer, often the API that converted the PDF.
	 */
	public final String getProducer() {
		return producer;
	}

	/**
	 * Sets the document's producer, often the API that converted the PDF.
	 */
	public final void setProducer(String value) {
		producer = value;
	}
	
	/**
	 * Reduce date/time precision to exclude milliseconds.
	 * @param date  the date/time that might have milliseconds
	 * @return a date that is accurate to seconds, or <code>null</code> for a <code>null</code> date
	 */
	public static DateTime toSecondsPrecision(DateTime date) {
		if (date == null) {
			return null;
		}
		return new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(),
				date.getHourOfDay(), date.getMinuteOfHour(), date.getSecondOfMinute(),
				date.getZone());
	}

	/**
	 * Gets the document's creation date.
	 */
	public final DateTime getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the document's creation date, truncated to whole seconds.
	 */
	public final void setCreationDate(DateTime value) {
		creationDate = toSecondsPrecision(value);
	}

	/**
	 * Gets the document's modification date.
	 */
	public final DateTime getModificationDate() {
		return modificationDate;
	}

	/**
	 * Sets the document's modification date, truncated to whole seconds.
	 */
	public final void setModificationDate(DateTime value) {
		modificationDate = toSecondsPrecision(value);
	}

	/**
	 * Gets the document's trapping property.
	 */
	public final PdfTrapSetting getDocumentTrapping() {
		return documentTrapping;
	}

	/**
	 * Sets the document's trapping property.
	 */
	public final void setDocumentTrapping(PdfTrapSetting value) {
		documentTrapping = value;
	}
	
	/**
	 * Gets a mutable dictionary containing any custom metadata fields and their values.
	 */
	public HashMap<String, String> getCustomFields() {
		return customFields;
	}

	/**
	 * Adds a custom metadata field.
	 * @param fieldName  the name of the new metadata field.
	 * @param fieldValue  the value of the new metadata field.
	 */
	public final void addCustomField(String fieldName, String fieldValue) {
		if (fieldName == null) {
			throw new IllegalArgumentException(messages[12]);
		}

		if (fieldValue == null) {
			throw new IllegalArgumentException(messages[13]);
		}

		customFields.put(fieldName, fieldValue);
	}

	/**
	 * Gets an existing custom metadata field.
	 * @param fieldName  the name of the metadata field.
	 * @return  the value or <code>null</code> if not found
	 */
	public String getCustomField(String fieldName) {
		if (fieldName == null) {
			throw new IllegalArgumentException(messages[4]);
		}

		return customFields.get(fieldName);
	}

	/**
	 * Removes an existing custom metadata field.
	 * @param fieldName  the name of the metadata field to remove.
	 */
	public void removeCustomField(String fieldName) {
		if (fieldName == null) {
			throw new IllegalArgumentException(messages[2]);
		}

		if (!customFields.containsKey(fieldName)) {
			throw new IllegalArgumentException(messages[1] + fieldName
					+ messages[3]);
		}
		customFields.remove(fieldName);
	}

	/**
	 * Updates an existing custom metadata field's value.
	 * @param fieldName  the name of the existing metadata field.
	 * @param newFieldValue  the new value of the metadata field.
	 */
	public void updateCustomField(String fieldName, String newFieldValue) {
		if (fieldName == null) {
			throw new IllegalArgumentException(messages[9]);
		}

		if (newFieldValue == null) {
			throw new IllegalArgumentException(messages[8]);
		}

		customFields.put(fieldName, newFieldValue);
	}

	/**
	 * Resets all metadata fields, including the custom fields.
	 * The producer gets its default value and the modification and
	 * creation date get set to the current date.
	 */
	public void clear() {
		title = subject = author = keywords = creator = null;
		producer = messages[0];
		creationDate = modificationDate = toSecondsPrecision(DateTime.now());

		documentTrapping = PdfTrapSetting.NONE;
		customFields.clear();
	}

	/**
	 * Parses a stream for a PDF and creates a metadata instance from the
	 * document information contained in the PDF. Standard metadata fields and
	 * any custom string fields are copied to the metadata instance.
	 * 
	 * @param pdfStream  the stream containing the PDF external document's data.
	 * @param password  the password to open the PDF, empty string or <code>null</code>
	 * @see #fromStream(ImageInputStream)
	 * @return a new metadata instance containing the document Metadata
	 * @throws IllegalArgumentException for a null stream or a stream that is not a PDF
	 * @throws PdfException if the document has no trailer
	 */
	public static PdfDocumentMetadata fromStream(ImageInputStream pdfStream, String password) throws IOException {
		if (pdfStream == null) {
			throw new IllegalArgumentException(messages[7]);
		}
		// get the pdf
		ContentScanner cs = new ContentScanner(pdfStream);

		// check to make sure it is a PDF
		if (!cs.isPdf()) {
			throw new IllegalArgumentException(messages[6]);
		}

		PdfDocument doc = new PdfDocument(pdfStream, password);
		
		DocumentTrailer dt = doc.getTrailer();
		if (dt == null) {
			throw new PdfException(messages[5]);
		}
		
		DocumentInformation dInfo = dt.getInfo();

		// if the info is null then create a new metadata
		if (dInfo == null) {
			PdfDocumentMetadata md = new PdfDocumentMetadata();
			md.setProducer(null);
			return md;
		} else {
			// now just convert the document information into metadata
			return fromPdfDocumentInformation(dInfo);
		}
	}
	
	/**
	 * Parses a stream for a PDF without a password and creates a metadata
	 * instance from the document information contained in the PDF.
	 * 
	 * @param pdfStream  the stream containing the PDF external document's data.
	 * @return a new metadata instance containing the document Metadata
	 * @throws IOException for any I/O problem
	 * @throws IllegalArgumentException for a null stream or a stream that is not a PDF
	 * @throws PdfException if the document has no trailer
	*/
	public static PdfDocumentMetadata fromStream(ImageInputStream pdfStream) throws IOException {
		return fromStream(pdfStream, null);
	}

	/**
	 * Internal conversion of PDF document information into document metadata.
	 * @param info  the input document information
	 * @return a new metadata instance containing the document Metadata
	 */
	@AtalaInternal
	public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation info) {
		if (info == null) {
			throw new IllegalArgumentException(messages[11]);
		}
		
		PdfDocumentMetadata curMetadata = new PdfDocumentMetadata();
		curMetadata.setTitle(info.getTitle());
		curMetadata.setSubject(info.getSubject());
		curMetadata.setAuthor(info.getAuthor());
		curMetadata.setKeywords(info.getKeywords());
		curMetadata.setCreator(info.getCreator());
		curMetadata.setProducer(info.getProducer());
		
		curMetadata.setCreationDate(info.getCreationDate());
		curMetadata.setModificationDate(info.getModDate());
		curMetadata.setDocumentTrapping(toPdfTrapSetting(info.getTrapped()));

		// all other string entries go into the custom fields
		for (Object k : info.getExtraEntries().keySet()) {
			Object v = info.getExtraEntries().get(k);
			if (k instanceof String) {
				if (v instanceof String) {
					curMetadata.getCustomFields().put((String) k, (String) v);
				}
			}
		}
		return curMetadata;
	}
	
	/**
	 * Converts trap value
	 * @param value  the input value
	 * @return the matching trap setting
	 * @throws IllegalArgumentException for a value without a matching setting
	 */
	@AtalaInternal
	static PdfTrapSetting toPdfTrapSetting(MidPdfTrapValue value) {
		// map values
		switch(value) {
		case FALSE:
			return PdfTrapSetting.FALSE;

		case UNKNOWN:
			return PdfTrapSetting.NONE;

		case TRUE:
			return PdfTrapSetting.TRUE;

		case UNSPECIFIED:
			return PdfTrapSetting.UNKNOWN;

		default:
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Appends this metadata to an existing PDF file as a new document information
	 * dictionary in an incremental update.
	 * @param stream  the seekable stream containing the PDF to which you wish to append.
	 * @param replaceOriginalValues  if <code>true</code>, the existing document information
	 * is copied and merged with this metadata; otherwise this metadata alone is written.
	 * @throws IOException 
	 */
	
	public void append(ImageOutputStream stream, boolean replaceOriginalValues) throws IOException {

		if (stream == null) {
			throw new IllegalArgumentException(messages[10]);
		}

		// step 1: open the PDF stream,
		PdfDocument doc = new PdfDocument(stream);

		// step 2: create a writer on the same stream using the existing cross-reference table.
		PdfDocumentWriter docWriter = new PdfDocumentWriter(stream, doc.getXrefTable());

		docWriter.addNewXrefTable();

		if (replaceOriginalValues && doc.getTrailer().getInfo() != null) {
			docWriter.setDocumentInformation((DocumentInformation) doc.getTrailer().getInfo().clone());
			
			// now update the information
			DocumentInformation newInfo = DocumentInformation.fromPdfDocumentMetadata(this);
			// now a merge
			docWriter.getDocumentInformation().merge(newInfo);
		} 
		else {
			docWriter.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
		}
		
		// create the reference
		docWriter.getReference(docWriter.getDocumentInformation());
		// now append the objects
		docWriter.appendNewObjects(doc);
		
		docWriter.getWriter().flush();
	}
}
