package com.ixleza.pdfdoc.generating.color;

import java.util.Arrays;

/**
 * A colour given by its channel values in a colour space: a device space (DeviceGray, DeviceRGB, DeviceCMYK)
 * or a colour space resource named in the global resources.
 */
public class ResourceColor extends PdfColor {

	private static final long serialVersionUID = 1L;
	private final String colorSpaceResourceName;
	private final String colorSpace;
	private final double[] channels;

	/**
	 * @param colorSpaceResourceName Global name of the colour space resource, or null for a device space
	 * @param colorSpace Name of the device colour space, used when there is no resource name
	 * @param channels Channel values, 0 to 1
	 */
	public ResourceColor(String colorSpaceResourceName, String colorSpace, double... channels) {
		this.colorSpaceResourceName = colorSpaceResourceName;
		this.colorSpace = colorSpace;
		this.channels = Arrays.copyOf(channels, channels.length);
	}

	public ResourceColor(ResourceColor source) {
		this(source.colorSpaceResourceName, source.colorSpace, source.channels);
	}

	public final String getColorSpaceResourceName() {
		return colorSpaceResourceName;
	}

	public final String getColorSpace() {
		return colorSpace;
	}

	public final double[] getChannels() {
		return Arrays.copyOf(channels, channels.length);
	}

	/** True when the colour is in a device colour space rather than a colour space resource. */
	public final boolean isDeviceColorSpace() {
		return colorSpaceResourceName == null;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceColor)) {
			return false;
		}
		ResourceColor other = (ResourceColor) obj;
		return Arrays.equals(channels, other.channels) && String.valueOf(colorSpace).equals(String.valueOf(other.colorSpace))
				&& String.valueOf(colorSpaceResourceName).equals(String.valueOf(other.colorSpaceResourceName));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(channels);
	}
}
