package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * this is a facade class to simplify access to Kofax Capture Index Field Definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition  {
	@XmlAttribute(name = "Name")
    public String name;

	@XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

	@XmlAttribute(name = "Required")
    public String required;

	@XmlAttribute(name = "_2XReleaseID")
	public String _2XReleaseID;

	@XmlAttribute(name = "DefaultValue")
	public String defaultValue;

	@XmlAttribute(name = "Hidden")
    public String hidden;

	@XmlAttribute(name = "FieldValue")
    public String fieldValue;

	public void Validate() throws IllegalArgumentException { 
		
		// empty field?
		if (required != null)
			if (required.toLowerCase().equals(strings[4]))
				if (fieldValue == null || fieldValue.length() == 0)
					throw new IllegalArgumentException(strings[0] + name + strings[2]);
	
		// Date Validation
		try {
			if (strings[3].equals(fieldTypeName))
				validateDate(fieldValue, null);
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[5] + name + strings[1] + fieldValue);
		}
	}

	/**
	 * Throws an exception if the given String is <em>not</em> a short-style date
	 * in the given locale, or in the default locale if none is given. Parsing is strict.
	 *
	 * @param date
	 *            the date as a String; null or empty is accepted.
	 * @param locale
	 *            the locale whose short date format is used. Null implies the default locale
	 * 
	 * @throws ParseException
	 *             if the date was invalid
	 */
	private void validateDate(String date, Locale locale) throws ParseException {
		if (date == null || date.length() == 0)
			return;
		DateFormat dateFormat;
		if (locale != null)
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		else
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
	
		dateFormat.setLenient(false);
		dateFormat.parse(date);		
	}
	
	private static final String[] strings = decode(new String[] {
		"\uF774\uF7A8\uF7C3\uF7FE\uF7D5\uF7B6\uF7DB\uF747\uF783\uF7E0\uF7FE\uF7E3\uF7F5\uF763\uF7DD\uF792\uF792\uF776", "\uF770\uF7A3\uF7DB\uF7A3\uF77B", "\uF783\uF7DD\uF7FC\uF796\uF7DB\uF7F4\uF7C2\uF7A3\uF7A2\uF79D\uF7D7\uF7FB\uF7E4\uF763", "\uF7C1\uF7FE\uF7F9\uF7DF", "\uF79E\uF795\uF7B4\uF77C\uF792", "\uF775\uF7AA\uF7D1\uF7AA\uF779\uF77B\uF797\uF792\uF7BA\uF7B6\uF77B\uF7BF"
	});

	// each character is XOR-masked with a value chosen by its position modulo 5
	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 75;
						break;
					case 2:
						mask = 19;
						break;
					case 3:
						mask = 117;
						break;
					default:
						mask = 45;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
}
