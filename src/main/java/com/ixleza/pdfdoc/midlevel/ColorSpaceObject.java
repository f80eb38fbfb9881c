package com.ixleza.pdfdoc.midlevel;

/**
 * A device colour space, as the PDF name object that stands for it.
 */
public class ColorSpaceObject extends PdfString {
    public static final ColorSpaceObject DEVICE_GRAY = new ColorSpaceObject("DeviceGray");
    public static final ColorSpaceObject DEVICE_RGB = new ColorSpaceObject("DeviceRGB");
    public static final ColorSpaceObject DEVICE_CMYK = new ColorSpaceObject("DeviceCMYK");

    private ColorSpaceObject(String name) {
        super(name);
    }

    @Override
    public PdfObjectType getType() {
        return PdfObjectType.NAME;
    }
}
