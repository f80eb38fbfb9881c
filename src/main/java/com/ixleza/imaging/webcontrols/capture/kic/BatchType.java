/*
 * Maps a batch element to and from XML through JAXB field access. Named attributes and the wrapped
 * BatchField and Document lists bind to the public fields, and any other attributes or child
 * elements are kept in the two catch-all fields. The constructor starts every instance with one
 * empty document and no batch fields.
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

/**
 * Java representation of the BatchType from the KIC schema.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchType {
    @XmlAttribute(name="Name")
    public String name;

    @XmlAttribute(name="BatchClassName")
    public String batchClassName;

    @XmlAttribute(name="Imported")
    public BoolType imported;

    @XmlAttribute(name="EnableAutomaticSeparationAndFormID")
    public BoolType enableAutomaticSeparationAndFormID;

    /**
     * Stored as a byte, so the field holds only values from -128 to 127.
     */
    @XmlAttribute(name="Priority")
    public byte priority;

    @XmlAttribute(name="RelativeImageFilePath")
    public String relativeImageFilePath;

    /**
     * Child BatchField elements sit inside a BatchFields wrapper element.
     */
    @XmlElementWrapper(name="BatchFields")
    @XmlElement(name="BatchField", nillable= false)
    public BatchTypeBatchField[] batchFields;

    @XmlElementWrapper(name = "Documents")
    @XmlElement(name = "Document", nillable = false)
    public DocumentType[] documents = new DocumentType[1];

    /**
     * Holds attributes that no named field maps, keyed by their qualified name.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    @XmlAnyElement
    public Object[] xmlAnyElements;
    /**
     * Starts with one empty document and a zero-length field array, not null, so code that reads a
     * new instance before unmarshalling sees those defaults.
     */
    public BatchType()
    {
        documents[0] =  new DocumentType();
        batchFields = new BatchTypeBatchField[0];
    }
}
