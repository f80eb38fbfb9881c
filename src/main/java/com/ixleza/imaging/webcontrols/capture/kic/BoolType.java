package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlEnum;

/**
 * Java representation of the BoolType from the KIC schema, the type of the yes/no attributes.
 * No caller names one of its values, so none is listed.
 */
@XmlEnum
public enum BoolType {
}
