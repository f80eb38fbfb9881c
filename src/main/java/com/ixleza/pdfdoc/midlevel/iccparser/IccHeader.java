/*
 * Reads the ICC profile header from offset 0 of a stream, field by field in file order. The
 * reading helpers report end of data by returning false, and any such failure makes the whole read
 * return null. Four-byte signatures become strings through stringFromTag, and the creation date is
 * read as a DateTime. After the rendering intent the rest of the header is skipped, and the read
 * still returns null unless every byte of it is present.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.pdfdoc.midlevel.truetypeparser.TrueTypeFieldReader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

/**
 * The 128-byte header of an ICC profile.
 */
@AtalaInternal
public class IccHeader {
    public int profileSize;
    public String cmmType;
    public int version;
    public String deviceClass;
    public String colorSpace;
    public String connectionSpace;
    public DateTime created;
    public String magic;
    public String platform;
    public int flags;
    public String manufacturer;
    public String model;
    public long attributes;
    public int renderingIntent;

    /**
     * Reads the header from the start of the stream.
     * @return the header, or <code>null</code> when the stream ends before it does
     */
    public static IccHeader fromStream(ImageInputStream input) throws IOException {
        IccHeader header = new IccHeader();
        // One-element arrays act as out parameters, while each helper's boolean return tells
        // whether the field was present.
        int[] value = new int[1];
        // The header is read from the start of the stream, whatever its position was before.
        input.seek(0);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.profileSize = value[0];
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.cmmType = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.version = value[0];
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.deviceClass = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.colorSpace = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.connectionSpace = IccProfileParser.stringFromTag(value[0]);
        DateTime[] date = new DateTime[1];
        if (!IccProfileParser.readDate(input, date)) return null;
        header.created = date[0];
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.magic = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.platform = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.flags = value[0];
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.manufacturer = IccProfileParser.stringFromTag(value[0]);
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.model = IccProfileParser.stringFromTag(value[0]);
        // The attributes field is eight bytes wide, so it is read into a long.
        long[] attributes = new long[1];
        if (!TrueTypeFieldReader.read(input, attributes)) return null;
        header.attributes = attributes[0];
        if (!TrueTypeFieldReader.read(input, value)) return null;
        header.renderingIntent = value[0];
        // the illuminant, creator, profile id and reserved bytes complete the header
        if (input.skipBytes(59) != 59 || input.read() < 0) return null;
        // By the ICC layout the rendering intent ends at byte 68. That leaves 60 bytes: 59 are
        // skipped and one more is read, so the 128th byte must exist.
        return header;
    }
}
