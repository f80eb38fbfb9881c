/*
 * Builds an import session whose single batch holds loose pages directly rather than documents,
 * and marshals it as ImportSession. The constructor replaces the inherited batch array with one
 * loose-page batch whose page array starts empty. setBatchFields, addPage and setBatchID all act
 * on batches[0].
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * a CustomLoosePageImportSession is a utility class for building an ImportSession object graph
 * that holds a single batch of loose pages.
 */
@XmlRootElement(namespace = "", name="ImportSession")
public class CustomLoosePageImportSession extends LoosePageImportSession {
	
    /**
     * Holds the array last passed to setBatchFields; its entries are read while copying.
     */
    private BatchTypeBatchField[] batchFieldArray;
	@XmlTransient
	private String batchID;  // folder containing this import

	public CustomLoosePageImportSession() {
		batches = new LoosePageBatchType[1];
		batches[0] = new LoosePageBatchType();
		batches[0].pages = new PageType[0];
	}

	/**
	 * Copies both name and value, so values must already be set on the input entries, because this
	 * class has no per-name value setter. A null array throws NullPointerException.
	 */
	public final void setBatchFields(BatchTypeBatchField[] theFields) {
	    this.batchFieldArray = theFields;

	    batches[0].batchFields = new BatchTypeBatchField[theFields.length];
		for (int i = 0; i < theFields.length; i++){
			BatchTypeBatchField nextField = new BatchTypeBatchField();
			nextField.name = this.batchFieldArray[i].name;
			nextField.value = this.batchFieldArray[i].value;
	    	batches[0].batchFields[i] = nextField;
		}
	}

	/**
	 * Order of calls is page order. Each call copies into an array one element longer, with the
	 * new page last.
	 */
	public final void addPage(String fileName) {
		PageType[] oldPages = batches[0].pages;
		PageType[] newPages = new PageType[oldPages.length + 1];

		for (int i = 0; i < oldPages.length; i++) {
			newPages[i] = oldPages[i];
		}

		PageType newPage = new PageType();
	    newPage.importFileName = fileName;
	    newPages[newPages.length-1] = newPage;

	    batches[0].pages = newPages;
	}
	
	
	@XmlTransient
	public final String getBatchID() {
		return batchID;
	}

	/**
	 * Sets the id and the batch's relative image file path together.
	 */
	public final void setBatchID(String batchID) {
		this.batchID = batchID;
		batches[0].relativeImageFilePath = batchID;
	}
}
