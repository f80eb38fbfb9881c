/*
 * JAXB mapping of one batch. Name, batch class, image path and the automatic separation flag are
 * attributes. Batch fields and pages each sit inside their own wrapper element, and unknown
 * elements and attributes are kept rather than lost.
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
public class LoosePageBatchType {

 	@XmlAnyElement
 	public Object[] xmlAnyElements = null;

 	@XmlAnyAttribute
 	public Map<QName, String> xmlAnyAttribute = null;

 	@XmlElementWrapper(name = "BatchFields") 
 	@XmlElement(name = "BatchField", nillable = false) 
 	public BatchTypeBatchField[] batchFields = new BatchTypeBatchField[0];

 	@XmlAttribute(name = "RelativeImageFilePath") 
 	public String relativeImageFilePath = null;

 	@XmlAttribute(name = "BatchClassName") 
 	public String batchClassName = null;

 	@XmlAttribute(name = "Name") 
 	public String name = null;

 	@XmlElementWrapper(name = "Pages") 
 	@XmlElement(name = "Page", nillable = false) 
 	public PageType[] pages = null;

 	@XmlAttribute(name = "EnableAutomaticSeparationAndFormID") 
 	public BoolType enableAutomaticSeparationAndFormID = null;

}
