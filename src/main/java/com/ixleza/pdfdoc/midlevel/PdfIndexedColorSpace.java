/*
 * Writes an indexed color space for a bitmap's palette. The output is a name, then a base color
 * space, then the highest palette index, then every palette entry packed into one byte string. If
 * an ICC profile stream has been set, it becomes the base by reference, and its color space sets
 * the bytes per entry: 1 for gray, 3 for RGB, 4 for CMYK. Without a profile the base is a fixed
 * name and each entry takes 3 bytes. setIccProfile must be called before toStream for the profile
 * to shape both the base and the byte layout.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.CmykColor;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PaletteType;
import com.ixleza.imaging.colormanagement.ColorProfile;
import com.ixleza.imaging.colormanagement.support.ColorSpace;
import com.ixleza.pdfdoc.PdfException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class PdfIndexedColorSpace extends PdfWritableObject
    {
        final PdfBitmap bitmap;
        Palette palette;
        /**
         * Optional; null means the default base name and 3-byte RGB entries in the palette string.
         */
        PdfIccProfileStream iccProfile;

        public PdfIndexedColorSpace(PdfBitmap owningBitmap, Palette palette)
        {
            super();
            this.bitmap = owningBitmap;
            this.palette = palette;
        }

        public void toStream(ObjectEntry entry, PdfDocumentWriter context){
            try {
                try {
                    // Paired with the hasReference test near the end, so the begin and end markers
                    // are written together or not at all.
                    if (context.hasReference(this) == true)
                        writeReferenceDefinitionBegin(this, entry, context);
                } catch (IOException e) {
                    throw e;
                }

                try {
                    context.getWriter().println("");

                    context.getWriter().indent();
                    writeName(strings[6], entry, context);
                    context.getWriter().println();

                    // With a profile set, the base color space is the profile stream itself,
                    // written through writeReferencedObject.
                    if (iccProfile != null)
                        writeReferencedObject(iccProfile, entry, context);
                    else
                    {
                        String name;
                        if (iccProfile != null && iccProfile.getColorProfile() != null)
                        {
                            ColorSpace colorSpace = iccProfile.getColorProfile().getProfileInfo().getColorSpace();
                            switch (colorSpace)
                            {
                                case GRAY:
                                    name = strings[5];
                                    break;
                                case RGB:
                                    name = strings[3];
                                    break;
                                case CMYK:
                                    name = strings[1];
                                    break;
                                default:
                                    throw new IllegalArgumentException(strings[4] + colorSpace.toColorSpaceString());
                            }
                        } else
                            //no color profile specified
                            name = strings[7];

                        writeName(name, entry, context);
                    }
                } catch (IOException e) {
                    throw e;
                }

                    context.getWriter().println();
                    // Writes the highest valid index, which is the color count minus one; a
                    // 256-color palette gives 255 and a 2-color palette gives 1.
                    writeObject(palette.getColors() - 1, entry, context, new FieldDictionary());
                    context.getWriter().println();
                    // The lookup string is written last, after the base and the highest index.
                    writePaletteData(entry, context);
                    context.getWriter().printlnExdent("");

                    if (context.hasReference(this) == true)
                        writeReferenceDefinitionEnd(this, entry, context);
            } catch (IOException e) {
                throw new PdfException(strings[2] + e.getMessage());
            }
        }
        private void writePaletteData(ObjectEntry entry, PdfDocumentWriter context) throws IOException
        {
            byte[] paletteData = paletteBytes();

            // ISO-8859-1 maps each byte value 0 to 255 to the character with the same code, so the
            // string carries the raw palette bytes unchanged.
            PdfString paletteString = new PdfString(new String(paletteData, StandardCharsets.ISO_8859_1));
            writeObject(paletteString, entry, context, null);
        }
        // Calculates the actual bytes to write
        private byte[] paletteBytes()
        {
            ColorProfile colorProfile;
            try {
                colorProfile = iccProfile != null ? iccProfile.getColorProfile() : null;
            } catch (IllegalArgumentException e) {
                throw e;
            }
            // Sets the stride of the output. For example, 16 colors with a CMYK profile give a
            // 64-byte array, and 16 colors with no profile give 48 bytes.
            int componentCount = componentCount(colorProfile);
            // this is what we're going to write to the palette
            byte[] rawBytes = new byte[palette.getColors() * componentCount];

            // temp array to hold the component values
            byte[] componentBytes = null;
            // These buffers are reused for every entry; each one is fully overwritten before it is
            // copied, so no stale bytes carry over between entries.
            byte[] singles = new byte[1];
            byte[] triplets = new byte[3];
            byte[] quads = new byte[4];

            // convert from palette entries to bytes
            for (int i = 0; i < palette.getColors(); i++)
            {
                Color color = palette.getEntry(i);
                if (componentCount == 1)
                {
                    componentBytes = singles;
                    // For gray, the stored byte is the index of the closest entry in a new
                    // grayscale palette, not a channel value; a new grayscale Palette is built for
                    // each entry.
                    componentBytes[0] = (byte)new Palette(PaletteType.GRAYSCALE).getClosestPaletteIndex(color);
                } else if (componentCount == 3)
                {
                    componentBytes = triplets;
                    // The (byte) cast keeps the low 8 bits, so a channel of 200 becomes a negative
                    // byte but keeps the bit pattern that is written out.
                    componentBytes[0] = (byte) color.getR();
                    componentBytes[1] = (byte) color.getG();
                    componentBytes[2] = (byte) color.getB();
                } else if (componentCount == 4)
                {
                    componentBytes = quads;
                    // Each entry is converted through CmykColor, and every channel is cast to a
                    // byte the same way as the RGB channels.
                    CmykColor cmyk = new CmykColor(color);
                    componentBytes[0] = (byte) cmyk.getC();
                    componentBytes[1] = (byte) cmyk.getM();
                    componentBytes[2] = (byte) cmyk.getY();
                    componentBytes[3] = (byte) cmyk.getK();
                } else
                {
                    throw new IllegalArgumentException(strings[0]);
                }
                // Entry i starts at offset i times componentCount; in RGB, entry 2 fills bytes 6
                // to 8.
                System.arraycopy(componentBytes, 0, rawBytes, i * componentCount, componentBytes.length);
            }
            return rawBytes;
        }
        private int componentCount(ColorProfile colorProfile)
        {
            int componentCount;
            try {
                // No profile means 3 components, matching the 3-byte RGB layout used when no
                // profile is set.
                if (colorProfile == null)
                    componentCount = 3;
                else {
                    switch (colorProfile.getProfileInfo().getColorSpace()) {
                        case RGB:
                            componentCount = 3;
                            break;
                        case CMYK:
                            componentCount = 4;
                            break;
                        case GRAY:
                            componentCount = 1;
                            break;
                        default:
                            // Any profile color space other than RGB, CMYK or gray is rejected,
                            // and the message includes that color space's string form.
                            throw new IllegalArgumentException(strings[8] + colorProfile.getProfileInfo().getColorSpace().toColorSpaceString());
                    }
                }
            } catch (IllegalArgumentException e) {
                throw e;
            }
            return componentCount;
        }

        public final PdfIccProfileStream getIccProfile() {
            return iccProfile;
        }

        /**
         * No validation is done here; the value shapes both the base entry and the byte layout the
         * next time toStream runs.
         */
        public final void setIccProfile(PdfIccProfileStream value) {
            iccProfile = value;
        }

        // Removes the XOR masking from a message literal.
        private static String decode(String masked) {
            char[] chars = masked.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 122;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 125;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            return new String(chars).intern();
        }

        private static final String[] strings = {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }
