/*
 * Holds a border effect as a cloudy flag and an intensity, and converts it to and from the
 * mid-level border effect, whose style string is C for cloudy and S for a plain border. Both
 * fields are final, so an instance never changes after it is built.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

import java.io.Serializable;

/**
 * An effect applied to an annotation's border: none, or cloudy with an intensity from 0 to 2.
 */
public class BorderEffect implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String CLOUDY = "C";
	private static final String NONE = "S";

	private final boolean cloudy;
	private final double intensity;

	public BorderEffect(boolean cloudy, double intensity) {
		this.cloudy = cloudy;
		this.intensity = intensity;
	}

	@AtalaInternal
	public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect be) {
		// A missing mid-level effect stays missing instead of becoming a plain effect.
		if (be == null) {
			return null;
		}
		// Any style other than C, null included, reads as not cloudy; the intensity is taken as it
		// is.
		return new BorderEffect(CLOUDY.equals(be.getS()), be.getI());
	}

	@AtalaInternal
	public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
		com.ixleza.pdfdoc.midlevel.BorderEffect be = new com.ixleza.pdfdoc.midlevel.BorderEffect();
		// Writes C or S, so fromMLBorderEffect reads the same cloudy flag back.
		be.setS(cloudy ? CLOUDY : NONE);
		be.setI(intensity);
		return be;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BorderEffect)) {
			return false;
		}
		BorderEffect other = (BorderEffect) obj;
		return cloudy == other.cloudy && intensity == other.intensity;
	}

	@Override
	public int hashCode() {
		return Boolean.hashCode(cloudy) * 31 + Double.hashCode(intensity);
	}
}
