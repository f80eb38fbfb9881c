package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Implements an annotation that specifies a location for a sound played when
 * the annotation is visited.
 */
@AtalaInternal
public class SoundAnnotation extends PdfAnnotation {
	
	private static final String defaultName;

	// Decodes the default icon name.
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 44;
				break;
			case 1:
				key = 124;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 38;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		defaultName = new String(chars).intern();
	}



	private Sound sound;

	private String name;

	/**
	 * Creates a new <code>SoundAnnotation</code>.
	 */
	public SoundAnnotation() {
		setAnnotSubType(AnnotationSubType.SOUND);
	}

	/**
	 * The sound to be played with this annotation.
	 */
	@PdfProperty(flags = 1)
	public final Sound getSound() {
		return sound;
	}

	/**
	 * Sets the sound to be played with this annotation.
	 */
	public final void setSound(Sound value) {
		sound = value;
	}

	/**
	 * The name of an icon to be used in displaying the annotation.
	 */
	@PdfProperty(flags = 12)
	public final String getName() {
		return name;
	}

	/**
	 * Sets the name of an icon to be used in displaying the annotation.
	 */
	public final void setName(String value) {
		name = value;
	}

	/**
	 * Gets the value that is considered to represent absence of a value for
	 * the name.
	 */
	public static String defaultName() {
		return defaultName;
	}

}
