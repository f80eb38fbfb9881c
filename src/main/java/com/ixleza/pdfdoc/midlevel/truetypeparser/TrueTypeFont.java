/*
 * Loads a font program from an image input stream, parses its table directory, checks that a fixed
 * set of tables is present, then reads the header, cmap, hhea, hmtx, OS/2, maxp and post tables
 * into fields. After construction, the instance maps Unicode characters to glyph ids through the
 * OS/2 range check and the cmap table. It then looks up advance widths in the horizontal metrics
 * and scales them to the 1000-unit em used by PDF text space. The font kind is recorded from which
 * table directories the parser reports.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFont {
    
    /**
     * Parser kept after construction so callers can query its table directory through getParser.
     */
    private TrueTypeFontParser parser;
    private FontHeader head;
    private HheaTable hhead;
    private HmtxTable hmtx;
    private CmapTable cmap;
    private Os2Table os2;
    private PostTable post;
    private MaximumProfile maxp;
    private boolean trueType;
    private boolean postScript;
    private static final String[] messages;
    
    static {
        // All 21 slots are filled through the same decoder; each table tag and error text is
        // picked out by index.
        String[] messages1 = new String[21];
        for (int index = 0; index < messages1.length; index++) {
            messages1[index] = decode("");
        }
        messages = messages1;
    }

    // Message strings are stored XOR-masked with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key value for each character cycles with its position modulo 5, and the result
            // is interned.
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TrueTypeFont(ImageInputStream trueTypeFontFileData) {
        if (trueTypeFontFileData == null) throw new IllegalArgumentException(messages[2]);
        try {
             // parse data
             parser = new TrueTypeFontParser();
             // Parsing must succeed first, because every later lookup reads the parser's table
             // directory.
             if (!parser.parse(trueTypeFontFileData)) throw new PdfException(messages[18]);
             
             // validate required tables
             if (!parser.containsAllTableDirectories(messages[9],
                     messages[12],
                     messages[5],
                     messages[13],
                     messages[7],
                     messages[17],
                     messages[16])) {
                 throw new PdfException(messages[0]);
             }
             
             // Read tables
             head = getTable(parser, trueTypeFontFileData, messages[1], FontHeader.class);
             cmap = getTable(parser, trueTypeFontFileData, messages[14], CmapTable.class);
             hhead = getTable(parser, trueTypeFontFileData, messages[19], HheaTable.class);
             // Horizontal metrics come from a dedicated parser call rather than getTable, so a
             // null result is checked here instead.
             this.hmtx = parser.getHorizontalMetrics(trueTypeFontFileData);
             if (this.hmtx == null) throw new PdfException(messages[11]);
             
             // read remaining tables
             os2 = getTable(parser, trueTypeFontFileData, messages[6], Os2Table.class);
             maxp = getTable(parser, trueTypeFontFileData, messages[15], MaximumProfile.class);
             post = getTable(parser, trueTypeFontFileData, messages[8], PostTable.class);
             
             // seek file beginning and detect font type
             trueTypeFontFileData.seek(0);
             this.trueType = this.parser.containsTableDirectory(messages[10]);
             this.postScript = this.parser.containsTableDirectory(messages[4]);
        } catch (IOException error) {
            PdfExceptions.exception(messages[3], error);
        }
    }
    
    private static <T> T getTable(TrueTypeFontParser parser, ImageInputStream file, String tag, Class<T> tableType) throws IOException {
        Object result = parser.getTableDirectoryAs(file, tag, tableType);
        // Any missing table aborts construction with the tag substituted into the message, so
        // every table field is non-null on success.
        if (result == null) throw new PdfException(String.format(messages[20], tag));
        return (T)result;
    }
    
    public double toPdfFontSpaceUnits(int value) {
        // Fonts already on a 1000-unit em skip the scaling; otherwise, for example, 1024 units at
        // unitsPerEm 2048 gives 1024 * 1000 / 2048 = 500.
        if (head.unitsPerEm == 1000) return value;
        return value * 1000.0 / head.unitsPerEm;
    }
    
    public double toPdfFontSpaceUnits(double value) {
        if (head.unitsPerEm == 1000) return value;
        return value * 1000.0 / head.unitsPerEm;
    }
    
    public int mapToGlyphId(char unicode) {
        // Characters outside the OS/2 first-to-last range get glyph 0 without consulting the cmap.
        if (((unicode >= os2.usFirstCharIndex)) && (unicode <= os2.usLastCharIndex)) {
                return cmap.mapToGlyphID(unicode);
        }
        return 0;
    }
    
    public double charWidth(char unicode) {
        int index = this.mapToGlyphId(unicode);
        // Glyph ids past the end of hMetrics reuse the last entry's advance width; with 3 entries,
        // glyph 7 reads hMetrics[2].
        if (index < hmtx.hMetrics.length) {
            return hmtx.hMetrics[index].advanceWidth;
        }
        return hmtx.hMetrics[hmtx.hMetrics.length-1].advanceWidth;
    }
    
    public double pdfFontSpaceCharWidth(char unicode) {
        // The width is in font units first, so a 1229-unit advance at unitsPerEm 2048 becomes 1229
        // * 1000 / 2048 ≈ 600.1.
        return toPdfFontSpaceUnits(charWidth(unicode));
    }
    
    public final TrueTypeFontParser getParser() {
        return parser;
    }

    public final FontHeader getHead() {
        return head;
    }

    public final HheaTable getHhead() {
        return hhead;
    }

    public final HmtxTable getHmtx() {
        return hmtx;
    }

    public final CmapTable getCmap() {
        return cmap;
    }

    public final Os2Table getOs2() {
        return os2;
    }

    public final PostTable getPost() {
        return post;
    }

    public final MaximumProfile getMaxp() {
        return maxp;
    }

    public final boolean isTrueType() {
        return trueType;
    }

    public final boolean isPostScript() {
        return postScript;
    }
    
}
