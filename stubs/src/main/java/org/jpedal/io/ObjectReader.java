package org.jpedal.io;

import org.jpedal.objects.raw.FormDictionary;

/**
 * Stand-in for the product's PDF object reader (not rebuilt here): hands on the stream data the engine has
 * put in a dictionary.
 */
public class ObjectReader {

	private final String objectKey;

	public ObjectReader(String objectKey) {
		this.objectKey = objectKey;
	}

	/** the key of the file the objects come from */
	public String getObjectKey() {
		return objectKey;
	}

	/** the stream data of the object, decoded; null for an object without a stream */
	public byte[] readStream(FormDictionary obj, boolean cacheValue, boolean decompress, boolean keepRaw, boolean isMetadata,
			boolean isCompressedStream, FormDictionary decodeParams) {
		return obj.getStream();
	}
}
