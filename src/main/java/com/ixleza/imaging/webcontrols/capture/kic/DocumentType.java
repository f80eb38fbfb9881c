/*
 * Maps one document to XML through its fields: a FormTypeName attribute, wrapped IndexFields and
 * Pages lists, and catch-all members for any unmapped content.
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
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentType {
	@XmlAttribute(name = "FormTypeName")
	public String formTypeName;

	/**
	 * Starts empty rather than null, so code that reads the length, such as addPage, needs no null
	 * check.
	 */
	@XmlElementWrapper(name = "IndexFields")
	@XmlElement(name = "IndexField", nillable = false)
	public IndexFieldType[] indexFields = new IndexFieldType[0];

	@XmlElementWrapper(name = "Pages")
	@XmlElement(name = "Page", nillable = false)
	public PageType[] pages = new PageType[0];

	@XmlElement(name = "ACS_1.2_Determinism_Marker")
	public String[] items;

	/**
	 * Receives child elements that match no other mapping when reading, and writes them back out
	 * when marshalling.
	 */
	@XmlAnyElement
	public Object[] xmlAnyElements;

	@XmlAnyAttribute
	public Map<javax.xml.namespace.QName, String> xmlAnyAttributes;
}
