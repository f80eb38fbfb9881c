/*
 * JAXB-bound name/value pair. The Name and Value attributes map to the two string fields, and any
 * other attributes are kept in xmlAnyAttribute instead of being dropped.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldType {

 	@XmlAnyAttribute
 	public Map<QName, String> xmlAnyAttribute = null;

 	@XmlAttribute(name = "Name") 
 	public String name = null;

 	@XmlAttribute(name = "Value") 
 	public String value = null;

}
