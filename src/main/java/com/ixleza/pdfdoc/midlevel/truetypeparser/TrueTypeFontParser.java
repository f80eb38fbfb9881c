/*
 * Parses a TrueType font from an ImageInputStream and keeps the results in fields that the lookup
 * methods share. parse reads the offset table, then every table directory entry, then the name
 * table's header and records, decoding each record's string and keeping the first family,
 * subfamily, full-name and PostScript-name records from platform 1 or 3. getTableDirectory,
 * getTableDirectoryAs and the metrics and glyph-location helpers throw unless a parse has read the
 * offset table. getTableDirectoryAs seeks to a table, builds it through a static factory found by
 * reflection on the requested class, and restores the stream position afterward. Each parse first
 * clears what the previous one found.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFontParser 
{

    /**
     * Stays null until parse reads an offset table; ensureParsed treats a non-null value as proof
     * that parsing began.
     */
    private OffsetTable offsetTable;
    private TableDirectoryList tableDirectories = new TableDirectoryList();
    /**
     * Directory entry of the name table, recorded while the directories are read so the name
     * records can be located afterward.
     */
    private TableDirectory nameDirectory = null;
    private NameTableHeader nameTableHeader = null;
    private NameRecordList nameRecords = new NameRecordList();
    /**
     * These four hold the first matching record, not a copy, so they are also elements of
     * nameRecords.
     */
    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord fontPostScriptName;

	public final OffsetTable getOffsetTable() {
		return offsetTable;
	}
	
	public final TableDirectoryList getTableDirectories() {
		return tableDirectories;
	}
	
	public final TableDirectory getNameDirectory() {
		return nameDirectory;
	}
	
	public final NameTableHeader getNameTableHeader() {
		return nameTableHeader;
	}
	
	public final NameRecordList getNameRecords() {
		return nameRecords;
	}
	
	public final NameRecord getFontFamily() {
		return fontFamily;
	}
	
	public final NameRecord getFontSubfamily() {
		return fontSubfamily;
	}
	
	public final NameRecord getFontFullName() {
		return fontFullName;
	}
	
	public final NameRecord getFontPostScriptNameRecord() {
		return fontPostScriptName;
	}

    /**
     * Picks one of two charset names from the string table according to isUnicode; an unsupported
     * charset is rethrown as IllegalArgumentException.
     */
    private static String decodeString(byte[] bytes, boolean isUnicode) {
        try {
            return new String(bytes, isUnicode ? strings[15] : strings[16]);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(strings[14]);
        }
    }

    /**
     * The lists are cleared in place, so a list obtained from a getter before a new parse is
     * emptied too.
     */
    private void reset() {
        offsetTable = null;
        tableDirectories.clear();
        nameRecords.clear();
        nameDirectory = null;
        nameTableHeader = null;
        fontFamily = null;
        fontSubfamily = null;
        fontFullName = null;
        fontPostScriptName = null;
    }

    /**
     * Returns false on the first malformed or short read, leaving whatever was filled in so far;
     * only version 1.0 fonts go past the offset table.
     */
    public boolean parse(ImageInputStream stream) throws IOException {
        if (stream == null) throw new IllegalArgumentException(strings[24]);
        reset();
        stream.seek(0);

        offsetTable = OffsetTable.fromStream(stream);
        if (offsetTable == null) return false;

        if (offsetTable.majorVersion == 1 && offsetTable.minorVersion == 0) {
            // The offset table is 12 bytes, a 4-byte version and four 16-bit fields, so the
            // directory entries always start at byte 12.
            stream.seek(12);  // skip past the offset table

            // Read all table directories
            for (int i = 0; i < offsetTable.tableCount; i++) {
                TableDirectory dir = TableDirectory.fromStream(stream);
                if (dir == null) return false;

                // We need to remember the name table for later
                if (dir.isNameEntry()) {
                    // If more than one entry is a name entry, the last one read is kept.
                    nameDirectory = dir;
                }

                tableDirectories.add(dir);
            }

            // Without a name table parse fails, but the directories and offset table stay set, so
            // table lookups still work.
            if (nameDirectory == null) return false;

            // Now we can read the stuff we really care about. Start with the name table
            stream.seek(nameDirectory.offset & ~0L);
            nameTableHeader = NameTableHeader.fromStream(stream);
            if (nameTableHeader == null) return false;

            // Read each Name record
            for (int i = 0; i < nameTableHeader.nrCount; i++) {
                NameRecord record = NameRecord.fromStream(stream);
                this.nameRecords.add(record);
                if (record == null) return false;

                // Remember the current stream position so we can use it to move around
                long currentLocation = stream.getStreamPosition();

                // Find the character data that goes with this name record
                stream.seek((nameDirectory.offset & ~0L) + (record.stringOffset & ~0L) + (nameTableHeader.storageOffset & ~0L));
                // The string lies at the name table's offset plus the storage offset plus the
                // record's own offset; for example 1000 + 200 + 16 reads from byte 1216, and the
                // buffer is exactly the declared length.
                byte[] bytes = new byte[record.stringLength];

                // A short read ends the parse; the records read before it remain in nameRecords.
                if (stream.read(bytes, 0, bytes.length) != bytes.length) return false;

                // Platform 0 (Unicode) and platform 3 with encoding 1 (Windows Unicode BMP) take
                // the Unicode charset; every other pair, including Macintosh platform 1, takes the
                // other one.
                boolean isUnicode = (record.platformID == 0) || ((record.platformID == 3) && (record.encodingID == 1));

                record.value = decodeString(bytes, isUnicode);

                // Name ID 1 is the family name; because only the first platform 1 or 3 match is
                // kept, record order in the font decides which language wins.
                if (fontFamily == null
                    && ((record.platformID == 1) || (record.platformID == 3))
                    && (record.nameID == 1)) {

                    fontFamily = record;
                }

                // Name ID 2 is the subfamily, such as the style.
                if (fontSubfamily == null
                    && ((record.platformID == 1) || (record.platformID == 3))
                    && (record.nameID == 2)) {

                    fontSubfamily = record;
                }

                // Name ID 4 is the full font name.
                if (fontFullName == null
                    && ((record.platformID == 1) || (record.platformID == 3))
                    && (record.nameID == 4)) {

                    fontFullName = record;
                }

                // Name ID 6 is the PostScript name.
                if (fontPostScriptName == null
                    && ((record.platformID == 1) || (record.platformID == 3))
                    && (record.nameID == 6)) {

                    fontPostScriptName = record;
                }

                // Move back to where we were, so we can read the next record
                stream.seek(currentLocation);
            }

            return true;
        }

        // Any version other than 1.0 is rejected before any directory is read.
        return false;
    }

    /**
     * The arguments are checked before ensureParsed; the search compares tags exactly, case
     * included, and returns the first match or null.
     */
    public TableDirectory getTableDirectory(String tableTag) {
    	if (tableTag == null) throw new IllegalArgumentException(strings[13]);
    	if (tableTag.length() != 4) throw new IllegalArgumentException(strings[12]);

	    ensureParsed();
	    
	    for (TableDirectory td : tableDirectories) {
            if (td.tagString.equals(tableTag)) {
            	return td;
            }
    	}
    	
    	return null;
    }

    private void ensureParsed() {
    	if (offsetTable == null) throw new IllegalArgumentException(strings[34]);
    }
    
	public boolean containsTableDirectory(String tableTag) {
		return getTableDirectory(tableTag) != null;
	}
	
	/**
	 * An empty tag list yields true; a null element throws from getTableDirectory.
	 */
	public boolean containsAllTableDirectories(String... tagList) {
		for (String st : tagList) {
			if (!containsTableDirectory(st)) return false;
		}
		
		return true;
	}

	/**
	 * directoryClass must expose a public method, named by a string-table entry, that takes an
	 * ImageInputStream; it is invoked with a null receiver, so it must be static. The result's
	 * class must equal directoryClass exactly, so a subclass is rejected.
	 */
	public <T> T getTableDirectoryAs(ImageInputStream stream, String tableTag, Class<T> directoryClass) throws IOException {
        if (stream == null) throw new IllegalArgumentException(strings[6]);
        
        ensureParsed();
        
        TableDirectory d = getTableDirectory(tableTag);
        if (d == null) throw new IllegalArgumentException(strings[8] + tableTag);

        // Saved so the finally block can put the stream back even when the factory throws, letting
        // callers read several tables in turn.
        long currentLocation = stream.getStreamPosition();

        try {
            stream.seek(d.offset & ~0L);

            Method method = directoryClass.getMethod(strings[1], ImageInputStream.class);
            if (method == null) {
                throw new IllegalArgumentException(strings[5] + directoryClass.getName());
            }

            Object result = method.invoke(null, stream);

            if (result.getClass() != directoryClass)
                throw new IllegalArgumentException(strings[0] + directoryClass.getName()
                        + strings[9] + result.getClass().getName());

            return directoryClass.cast(result);

		} catch (NoSuchMethodException e) {
			// Each reflection failure is rethrown as IllegalArgumentException carrying the class
			// name and the cause's message.
			throw new IllegalArgumentException(strings[11] + directoryClass.getName() + strings[4] + e.getMessage());
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException(strings[2] + directoryClass.getName() + strings[10] + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(strings[7] + directoryClass.getName() + strings[3] + e.getMessage());
		} finally {
            stream.seek(currentLocation);
        }
    }


	/**
	 * Both tables are read first because HmtxTable is sized by numberOfHMetrics and numGlyphs; a
	 * tag absent from the directory makes getTableDirectoryAs throw.
	 */
	public HmtxTable getHorizontalMetrics(ImageInputStream stream) throws IOException {
		HheaTable h = getTableDirectoryAs(stream, strings[19], HheaTable.class);
		if (h == null) return null;
		
		MaximumProfile p = getTableDirectoryAs(stream, strings[17], MaximumProfile.class);
		if (p == null) return null;

		TableDirectory hmtxDir = getTableDirectory(strings[18]);
		if (hmtxDir == null) return null;
		
		return new HmtxTable(stream, hmtxDir, h.numberOfHMetrics, p.numGlyphs);
	}

    /**
     * FontHeader's indexToLocFormat selects the offset width, 0 for 16-bit and 1 for 32-bit
     * entries, and numGlyphs from MaximumProfile sets how many locations are read.
     */
    public TTGlyphLocations getGlyphLocations(ImageInputStream stream) throws IOException {
	    FontHeader h = getTableDirectoryAs(stream, strings[23], FontHeader.class);
	    if (h == null) return null;
	    
	    MaximumProfile p = getTableDirectoryAs(stream, strings[21], MaximumProfile.class);
	    if (p == null) return null;

        TableDirectory locaTableDirectory = getTableDirectory(strings[22]);
	    if (locaTableDirectory == null) return null;

	    if (h.indexToLocFormat == 0) {
	    	return TTGlyphLocations.fromStream(stream, locaTableDirectory, p.numGlyphs, true);
	    } 
	    
	    if (h.indexToLocFormat == 1) {
	    	return TTGlyphLocations.fromStream(stream, locaTableDirectory, p.numGlyphs, false);
	    }
	    
	    // Any format other than 0 or 1 is rejected, with the value in the message.
	    throw new IllegalArgumentException(strings[20] + h.indexToLocFormat);
    }

    /**
     * Uses each object's toString; a field that is still null is written as the text null.
     */
    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[26]);
        sb.append(strings[25]);
        sb.append(fontFamily);
        sb.append("\n");
        sb.append(strings[33]);
        sb.append(fontSubfamily);
        sb.append("\n");
        sb.append(strings[29]);
        sb.append(fontFullName);
        sb.append("\n");
        sb.append(strings[32]);
        sb.append(offsetTable);
        sb.append("\n");
        sb.append(strings[30]);
        sb.append(tableDirectories);
        sb.append("\n");
        sb.append(strings[28]);
        sb.append(nameDirectory);
        sb.append("\n");
        sb.append(strings[27]);
        sb.append(nameTableHeader);
        sb.append("\n");
        sb.append(strings[31]);
        sb.append(nameRecords);
        return sb.toString();
    }
    
    /**
     * Labels and messages used throughout the class, filled once by the static block and read by
     * fixed index.
     */
    private static final String[] strings;
    static {
        String[] encoded = {
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // Sized to match the 35 encoded entries; a shorter encoded array would throw during class
        // initialization.
        String[] decoded = new String[35];
        // each entry is XOR-decoded with a repeating five-value key
        for (int index = 0; index < decoded.length; index++) {
            char[] charArray = encoded[index].toCharArray();
            int size = charArray.length;
            int i = 0;
            while (i < size) {
                int b;
                switch (i % 5) {
                    case 0: b = 47; break;
                    case 1: b = 31; break;
                    case 2: b = 127; break;
                    case 3: b = 121; break;
                    default: b = 110; break;
                }
                charArray[i] = (char) (charArray[i] ^ b);
                i++;
            }
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
