package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Java representation of the BatchTypeBatchField class found in the KIC schema
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField {

    @XmlAttribute(name="Name")
    public String name;

    @XmlAttribute(name="Value")
    public String value;

    @XmlAttribute(name="Required")
    public String required;

    @XmlAttribute(name="Hidden")
    public String hidden;

    @XmlAttribute(name="FieldTypeName")
    public String fieldTypeName;

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    public void Validate() throws IllegalArgumentException
    {
        if(required != null)
        {
            if(required.toLowerCase().equals(STRINGS[4]))
            {
                if(value == null || value.length() == 0)
                {
                    throw new IllegalArgumentException(STRINGS[3] + name + STRINGS[2]);
                }
            }
        }
        try
        {
            if (STRINGS[5].equals(fieldTypeName)) //  validate date field type
            {
                validateDate(value, null);
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException(STRINGS[1] + name + STRINGS[0] + value);
        }
    }

    /**
     * Helper method to validate a date field
     * @param dateString A string containing a date to validate against the locale
     * @param locale the {@link Locale} to use to validate the date
     */
    private void validateDate(String dateString, Locale locale) throws ParseException {
        if (dateString == null || dateString.length() == 0)
            return;
        DateFormat df = null;
        if (locale != null) {
            df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        } else {
            df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        }
        df.setLenient(false);
        df.parse(dateString);
    }
    private static final String[] STRINGS = decode(
        "",//0
        "",//1
        "",//2
        "",//3
        "",//4
        ""//5
    );

    /**
     * Unmasks the string table; each char is XORed with a rotating five-value key.
     */
    private static String[] decode(String... masked) {
        int[] key = {99, 6, 13, 73, 59};
        String[] plain = new String[masked.length];
        for (int i = 0; i < masked.length; i++) {
            char[] chars = masked[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            plain[i] = new String(chars).intern();
        }
        return plain;
    }
}
