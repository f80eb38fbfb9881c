package com.ixleza.annotate;

import com.ixleza.internals.reflection.TypeCast;

import java.util.Iterator;

public class DFAnnotationDataIterator implements Iterable<AnnotationData> {
	private AnnotationData annotation;
	private static final String nullMessage;

	static {
		// the literal is stored XOR-encoded and decoded once at class load
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 73;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		nullMessage = new String(chars).intern();
	}

	public DFAnnotationDataIterator(AnnotationData annotation) {
		if (annotation == null)
			throw new IllegalArgumentException(nullMessage);

		LayerData layer = TypeCast.as(annotation ,LayerData.class);
		try {
			if (layer != null) {
				this.annotation = layer;
				return;
			}
		} catch (IllegalArgumentException e) {
			throw e;
		}

		AnnotationData annoData = TypeCast.as(annotation,AnnotationData.class);
		try {
			if (annoData != null)
				this.annotation = annoData;
		} catch (IllegalArgumentException e) {
			throw e;
		}
		return;
	}

	/**
	 * Returns the iterator of the annotation.
	 * 
	 * @Returns the iterator of the annotation
	 */
	@Override
	public Iterator<AnnotationData> iterator() {
		return new FlattenedAnnotationIterator(this);
	}

	/**
	 * Gets the annotation data held by the given iterator
	 * 
	 * @param iterator
	 *            - The object of interest
	 * @return The held AnnotationData
	 */
	static AnnotationData getAnnotation(DFAnnotationDataIterator iterator) {
		return iterator.annotation;
	}

}
