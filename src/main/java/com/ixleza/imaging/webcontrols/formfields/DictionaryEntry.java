package com.ixleza.imaging.webcontrols.formfields;

/**
 * A key and its value, as read from a JSON object.
 */
public class DictionaryEntry {

	public String Key;
	public Object Value;

	public DictionaryEntry(String key, Object value) {
		Key = key;
		Value = value;
	}
}
