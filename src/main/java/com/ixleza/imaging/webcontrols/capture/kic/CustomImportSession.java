/*
 * Builds an import session holding one batch with one document, and marshals it under the root
 * element ImportSession. The constructor replaces the inherited batch array, so every method can
 * index batches[0].documents[0] directly. Callers declare batch fields and index fields by name
 * first, then fill in values by name and append pages one at a time. batchID and documentClassName
 * stay on the object; batchID is also copied into the batch's relative image path.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * a CustomImportSession is a utility class for building an ImportSession object graph
 * that holds a single batch with a single document.
 */
@XmlRootElement(namespace = "", name="ImportSession")
public class CustomImportSession extends ImportSession {
	
    /**
     * Holds the definitions last passed to setDocumentIndexFields, including null.
     */
    private IndexFieldDefinition[] indexFieldDefinitions;
	
	@XmlTransient
	private String batchID;  // folder containing this import

	@XmlTransient
	private String documentClassName;

	/**
	 * Discards the batch made by the superclass constructor and builds a new one-batch,
	 * one-document graph whose page and index-field arrays start empty.
	 */
	public CustomImportSession() {
		batches = new BatchType[1];
		batches[0] = new BatchType();
		batches[0].documents = new DocumentType[1];
		batches[0].documents[0] = new DocumentType();
		batches[0].documents[0].pages = new PageType[0];
		batches[0].documents[0].indexFields = new IndexFieldType[0];
	}

	/**
	 * Copies only each field's name, so values are left for setBatchFieldValues to fill. Earlier
	 * batch fields are discarded, and a null array throws NullPointerException.
	 */
	public void setBatchFields(BatchTypeBatchField[] theFields) {
		batches[0].batchFields = new BatchTypeBatchField[theFields.length];
		for (int i = 0; i < theFields.length; i++){
			BatchTypeBatchField nextField = new BatchTypeBatchField();
			nextField.name = theFields[i].name;
	    	batches[0].batchFields[i] = nextField;
		}
	}

	/**
	 * Has no break, so every field with the matching name gets the value. A name that is not
	 * present is ignored.
	 */
	public void setBatchFieldValues(String name, String value) {
		BatchTypeBatchField[] currentfields = batches[0].batchFields;
		for (BatchTypeBatchField batchField : currentfields) {
			if (batchField.name.equals(name))
				batchField.value = value;
		}
	}

	/**
	 * Stops at the first match, so with duplicate names only the first field is set.
	 */
	public final void setFieldValue(String name, String value) {
		IndexFieldType[] currentfields = batches[0].documents[0].indexFields;
		for (IndexFieldType indexField : currentfields) {
			if (indexField.name.equals(name)) {
				indexField.value = value;
				break;
			}
		}
	}

	/**
	 * Null is stored but leaves the existing index fields untouched. Otherwise the old fields and
	 * their values are replaced by name-only fields; for example, definitions A and B give two
	 * fields with null values.
	 */
	public final void setDocumentIndexFields (IndexFieldDefinition[] indexFieldDefinitions) {
		this.indexFieldDefinitions = indexFieldDefinitions;
		if ( indexFieldDefinitions == null )
			return;
		
		batches[0].documents[0].indexFields = new IndexFieldType[indexFieldDefinitions.length];
		for (int i = 0; i < indexFieldDefinitions.length; i++){
			IndexFieldType nextField = new IndexFieldType();
			nextField.name = this.indexFieldDefinitions[i].name;
	    	batches[0].documents[0].indexFields[i] = nextField;
		}
		
	}
 
	/**
	 * Appends by copying into an array one longer. With 2 pages, the new array has length 3 and
	 * the new page goes at index 2. Existing page objects are shared, not copied.
	 */
	public final void addPage(String fileName) {
		PageType[] oldPages = batches[0].documents[0].pages;
		PageType[] newPages = new PageType[oldPages.length + 1];

		for (int i = 0; i < oldPages.length; i++) {
			newPages[i] = oldPages[i];
		}

		PageType newPage = new PageType();
	    newPage.importFileName = fileName;
	    newPages[newPages.length-1] = newPage;

	    batches[0].documents[0].pages = newPages;
	}
	
	
	@XmlTransient
	public final String getBatchID() {
		return batchID;
	}

	/**
	 * Keeps the local copy and the batch's relative image path in step; both change only through
	 * this setter.
	 */
	public final void setBatchID(String batchID) {
		this.batchID = batchID;
		batches[0].relativeImageFilePath = batchID;
	}

	@XmlTransient
	public final String getDocumentClassName() {
		return documentClassName;
	}

	public final void setDocumentClassName(String documentClassName) {
		this.documentClassName = documentClassName;
	}
}
