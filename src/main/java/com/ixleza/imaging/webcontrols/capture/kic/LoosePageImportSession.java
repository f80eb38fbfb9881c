/*
 * Top-level session for a loose-page import. User, password and the authentication and
 * delete-on-error flags are attributes, and batches sit inside a Batches wrapper. Public fields
 * are bound by JAXB's default access even without an accessor annotation.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

public class LoosePageImportSession {

 	@XmlAnyElement
 	public Object[] xmlAnyElements = null;

 	@XmlAnyAttribute
 	public Map<QName, String> xmlAnyAttribute = null;

 	@XmlAttribute(name = "UserID") 
 	public String userID = null;

 	@XmlAttribute(name = "IntegratedAuthentication") 
 	public BoolType integratedAuthentication = null;

 	@XmlAttribute(name = "Password") 
 	public String password = null;

 	@XmlAttribute(name = "DeleteBatchOnError") 
 	public BoolType deleteBatchOnError = null;

 	@XmlElementWrapper(name = "Batches") 
 	@XmlElement(name = "Batch", nillable = false) 
 	public LoosePageBatchType[] batches = new LoosePageBatchType[1];

 	/**
 	 * Fills the single preallocated slot, so a new session starts with exactly one empty batch to
 	 * fill in; unmarshalling may replace the array.
 	 */
 	public LoosePageImportSession() {
		batches[0] = new LoosePageBatchType();
	}

}
