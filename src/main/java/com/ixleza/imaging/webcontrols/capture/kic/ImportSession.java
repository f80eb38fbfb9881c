/*
 * Maps an import request to XML: attributes for user, password and two boolean flags, a Batches
 * wrapper of Batch elements, and catch-all members for unmapped elements and attributes. The
 * constructor fills the one-slot batch array, so a fresh ImportSession marshals one Batch element.
 * Subclasses overwrite this array in their own constructors.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * An ImportSession encapsulates one set of batches.
 * In turn, the batches contain documents which themselves contain pages.
 */
@XmlRootElement(namespace = "")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImportSession {
	@XmlAttribute(name = "UserID")
	public String userID;

	@XmlAttribute(name = "Password")
	public String password;

	@XmlAttribute(name = "IntegratedAuthentication")
	public BoolType integratedAuthentication;

	@XmlAttribute(name = "DeleteBatchOnError")
	public BoolType deleteBatchOnError;

	/**
	 * Sized one here and filled in the constructor, because field initialisers run before the
	 * constructor body.
	 */
	@XmlElementWrapper(name = "Batches")
	@XmlElement(name = "Batch", nillable = false)
    public BatchType[] batches = new BatchType[1];

	@XmlAnyElement
	public Object[] xmlAnyElements;

	/**
	 * Collects attributes that match no declared attribute, keyed by qualified name.
	 */
	@XmlAnyAttribute
	public Map<QName, String> xmlAnyAttribute;

	public ImportSession() {
		batches[0] = new BatchType();
	}
}
