package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/**
 * A PDF dictionary: its values under the engine's int ids of the PDF keys.
 */
public class FormDictionary {

	private final Map<Integer, Object> values = new HashMap<>();

	private final String refID;

	/** the decoded data of a stream object */
	private byte[] stream;

	public FormDictionary(String refID) {
		this.refID = refID;
	}

	public String getObjectRefID() {
		return refID;
	}

	public void setValue(int key, Object value) {
		values.put(key, value);
	}

	public Object getValue(int key) {
		return values.get(key);
	}

	public void setBoolean(int key, boolean value) {
		values.put(key, value);
	}

	public float[] getFloatArray(int key) {
		return (float[]) values.get(key);
	}

	public String getTextStreamValue(int key) {
		return (String) values.get(key);
	}

	/** the int value, -1 if not set */
	public int getInt(int key) {
		Object value = values.get(key);
		return value == null ? -1 : ((Number) value).intValue();
	}

	/** the constant (an int id) a key is set to, -1 if not set */
	public int getParameterConstant(int key) {
		return getInt(key);
	}

	/** the decode parameters of the stream for the file whose object key is given (kept under that key's hash id) */
	public FormDictionary getDecodeParams(String objectKey) {
		return getDictionary(objectKey.hashCode());
	}

	public byte[] getStream() {
		return stream;
	}

	public void setStream(byte[] stream) {
		this.stream = stream;
	}

	public FormDictionary getDictionary(int key) {
		return (FormDictionary) values.get(key);
	}
}
