/*
 * JAXB mapping of one page entry. It holds the file to import in its ImportFileName attribute and
 * keeps any other attributes in xmlAnyAttributes.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class PageType {

 	@XmlAnyAttribute
 	public Map<QName, String> xmlAnyAttributes = null;

 	@XmlAttribute(name = "ImportFileName") 
 	public String importFileName = null;

}
