/*
 * Makes every colour transform as an IccColorTransform, built from the source and destination
 * profiles and converting through the JDK's colour management.
 */
package com.ixleza.imaging.colormanagement;

public class BuiltInColorTransformFactory extends ColorTransformFactory {

    public BuiltInColorTransformFactory() {
    }

    @Override
    public ColorTransform make(ColorProfile sourceProfile, ColorProfile destProfile) {
        return new IccColorTransform(sourceProfile, destProfile);
    }
}
