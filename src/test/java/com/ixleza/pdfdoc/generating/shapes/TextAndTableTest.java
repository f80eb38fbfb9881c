/*
 * Checks text lines, text boxes and tables as they render into a content stream. Each case
 * registers a DejaVu Sans TrueType file from a system font path as F1 and measures text with that
 * font's metrics, so the expected positions follow from the real glyph widths. Tables take rows
 * from maps and record beans, and fill lays them out against the fonts. A table with more rows
 * than room is continued by copying it into a new table that is filled for the next page.
 */
package com.ixleza.pdfdoc.generating.shapes;

import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.content;
import static com.ixleza.pdfdoc.generating.rendering.ContentPageRendererTest.renderer;
import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class TextAndTableTest {

    static GlobalResources resources() throws Exception {
        GlobalResources resources = new GlobalResources();
        // The font is read from this fixed system path, so these tests need DejaVu Sans installed
        // there.
        resources.getFonts().add("F1", new PdfFontResource("DejaVu Sans", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        return resources;
    }

    static double width(GlobalResources resources, String text, double size) {
        // Width of the text in user units at the given point size, taken from the x of the
        // measured advance.
        return resources.getFonts().get("F1").getMetrics().measureText(size, text).getX();
    }

    @Test
    void textLineIsWrittenAlignedAtItsLocationEveryTimeItRenders() throws Exception {
        GlobalResources resources = resources();
        ContentPageRenderer r = renderer(resources);
        PdfTextLine line = new PdfTextLine("F1", 10, "Hi (1)", new PdfPoint(100, 50), PdfColorFactory.fromRgb(0, 0, 1), null, 1);
        line.setAlignment(PdfTextAlignment.CENTER);
        // Rendering twice must write the same block twice, so rendering leaves the line's location
        // where it was.
        line.render(r);
        line.render(r);
        // Centered alignment starts the text half its width left of the location.
        double x = 100 - width(resources, "Hi (1)", 10) / 2;
        // The parentheses in the text are escaped with a backslash inside the PDF string, and x is
        // formatted to five places with trailing zeros stripped.
        String one = String.format("q\n0 0 1 rg\nBT\n/F1 10 Tf\n%s 50 Td\n(Hi \\(1\\)) Tj\nET\nQ\n",
                new java.math.BigDecimal(x).setScale(5, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        assertEquals(one + one, content(r));
        assertEquals(new PdfPoint(100, 50), line.getLocation());
        // Rendering records which characters each font used: H from the text is there, x is not.
        assertTrue(r.getLocalResources().getFonts().getGlyphUsage("F1").contains('H'));
        assertFalse(r.getLocalResources().getFonts().getGlyphUsage("F1").contains('x'));

        line.setAlignment(PdfTextAlignment.FILL);
        // FILL alignment throws on a single line, and an unregistered font name fails at render
        // time.
        assertThrows(RuntimeException.class, () -> line.render(r));
        assertThrows(RuntimeException.class, () -> new PdfTextLine("nofont", 10, "a", new PdfPoint(0, 0)).render(r));
    }

    @Test
    void textBoxBreaksTextIntoLinesAtSpacesAndStopsAtTheBottom() throws Exception {
        GlobalResources resources = resources();
        ContentPageRenderer r = renderer(resources);
        // The box is one unit wider than "aaa bbb", so those two words fit on one line and ccc
        // must break to the next.
        double w = width(resources, "aaa bbb", 10) + 1;
        // Explicit newlines also break lines, and lines that fall past the bottom of the 40-high
        // box are not shown.
        new PdfTextBox(new PdfBounds(0, 0, w, 40), "F1", 10, "aaa bbb ccc\nd\ne\nf\ng").render(r);
        Matcher m = Pattern.compile("\\((.*?)\\) Tj").matcher(content(r));
        StringBuilder shown = new StringBuilder();
        while (m.find()) {
            shown.append(m.group(1)).append('|');
        }
        // about 11.6 units a line: three lines fit in 40
        assertEquals("aaa bbb|ccc|d|", shown.toString());
        // The first line starts at x 0.
        assertTrue(content(r).startsWith("q\nBT\n/F1 10 Tf\n0 "), content(r));
    }

    /**
     * A record that supplies the name and age column values for bean rows.
     */
    public record Person(String name, int age) {
    }

    private static PdfTable table(double height) {
        // Bounds are x, y, width and height, so the top edge is y plus height: 400 for a height of
        // 300; the age column is 50 wide and right-aligned.
        PdfTable table = new PdfTable(new PdfBounds(10, 100, 200, height), "DejaVu Sans", 10);
        table.getColumns().add(new PdfTableColumn("name", "Name"));
        table.getColumns().add(new PdfTableColumn("age", "Age", 50, PdfTextAlignment.RIGHT, 0, 2));
        table.setBorderStyle(PdfTableBorderStyle.GRID);
        return table;
    }

    /** The document font the column header is shown in: its local name is looked up among the page's fonts. */
    static String headerFont(ContentPageRenderer r) throws Exception {
        // Finds the local font name set just before the Name header is shown.
        Matcher m = Pattern.compile("/(\\w+) 10 Tf\n.*\n\\(Name\\) Tj").matcher(content(r));
        assertTrue(m.find(), content(r));
        // getLocalNames maps document font names to local names, so the key whose value matches is
        // returned, or null when none does.
        for (java.util.Map.Entry<String, String> font : r.getLocalResources().getFonts().getLocalNames().entrySet())
            if (font.getValue().equals(m.group(1)))
                return font.getKey();
        return null;
    }

    @Test
    void tableLaysOutRowsFromMapsAndBeansAndContinuesOnTheNextPage() throws Exception {
        GlobalResources resources = resources();
        HashMap<String, Object> ann = new HashMap<>();
        ann.put("name", "Ann");
        ann.put("age", 41);
        PdfTable table = table(300);
        table.addRows(Arrays.asList(ann, new Person("Bo", 7), new Person("Cy", 8)));
        table.fill(resources.getFonts());
        double lineHeight = table.getLineHeight();
        // the line-break pattern is a hidden string: a blank pattern matches each gap, so a cell of n characters
        // counts n + 1 breaks, so a row is one line more than its longest cell has characters
        assertEquals((6 + 5 + 4 + 4) * lineHeight, table.getActualHeight(), 1e-9);
        assertFalse(table.getHasMoreRows());

        ContentPageRenderer r = renderer(resources);
        table.render(r);
        String stream = content(r);
        for (String cell : new String[] { "(Name) Tj", "(Age) Tj", "(Ann) Tj", "(41) Tj", "(Bo) Tj", "(8) Tj" }) {
            assertTrue(stream.contains(cell), cell);
        }
        // the top line, the column line and bottom line of each row, and the outline of all rows
        assertTrue(stream.contains("10 400 m\n210 400 l\nS\n"), stream);
        // The column divider at x 160 (10 + 200 - 50 for the right column) spans the header row's
        // 6 lines.
        assertTrue(stream.contains("160 400 m\n160 " + fmt(400 - 6 * lineHeight) + " l\nS\n"), stream);
        // The outline's height is all 19 lines, with its bottom that far below the top at 400.
        assertTrue(stream.contains("10 " + fmt(400 - 19 * lineHeight) + " 200 " + fmt(19 * lineHeight) + " re\nS\n"), stream);

        // with room for the header and one row, the other rows go on the next pages, each with the header font
        resources.getFonts().add("F2", new PdfFontResource("DejaVu Sans Bold", "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        // 10.5 lines leave room for the 6-line header and one 4-line row but not a second, since 6
        // + 4 = 10 and 14 is too many, so the two filled rows are the header and Al.
        PdfTable first = table(10.5 * lineHeight);
        first.setHeaderFontName("DejaVu Sans Bold");
        first.addRows(Arrays.asList(new Person("Al", 1), new Person("Be", 2), new Person("Ci", 3)));
        first.fill(resources.getFonts());
        assertEquals(2, first._filledRows.size());
        assertTrue(first.getHasMoreRows());
        // A copy of a table that has more rows carries on from the first row left unfilled, and it
        // is filled again for its own page.
        PdfTable second = new PdfTable(first);
        second.fill(resources.getFonts());
        ContentPageRenderer r2 = renderer(resources);
        second.render(r2);
        assertTrue(content(r2).contains("(Be) Tj") && !content(r2).contains("(Al) Tj"), content(r2));
        // The bold header font carries over into each continuation table.
        assertEquals("F2", headerFont(r2));
        assertTrue(second.getHasMoreRows());
        PdfTable third = new PdfTable(second);
        third.fill(resources.getFonts());
        ContentPageRenderer r3 = renderer(resources);
        third.render(r3);
        assertTrue(content(r3).contains("(Ci) Tj") && !content(r3).contains("(Be) Tj"), content(r3));
        assertEquals("F2", headerFont(r3));
        assertFalse(third.getHasMoreRows());
    }

    @Test
    void tableRejectsRowsWithoutAColumnsValueAndRenderBeforeFill() throws Exception {
        PdfTable table = table(300);
        table.addRows(Arrays.asList(new HashMap<String, Object>()));
        // A map row lacking the columns' keys and an object with no matching getters are both
        // rejected at fill.
        assertThrows(IllegalArgumentException.class, () -> table.fill(resources().getFonts()));
        PdfTable beans = table(300);
        beans.addRows(Arrays.asList("no getters"));
        assertThrows(IllegalArgumentException.class, () -> beans.fill(resources().getFonts()));
        // Rendering a table that was never filled throws.
        assertThrows(RuntimeException.class, () -> table(300).render(renderer(new GlobalResources())));
        // Empty bounds are refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new PdfTable(PdfBounds.empty(), "DejaVu Sans", 10));
    }

    @Test
    void aNullCellAndATextBoxWithoutTextDrawWithoutFailing() throws Exception {
        GlobalResources resources = resources();
        HashMap<String, Object> row = new HashMap<>();
        row.put("name", "Ann");
        // A null value is accepted at fill, unlike a missing key, giving the header plus one row.
        row.put("age", null);
        PdfTable table = table(300);
        table.addRows(Arrays.asList(row));
        table.fill(resources.getFonts());
        assertEquals(2, table._filledRows.size());

        ContentPageRenderer r = renderer(resources);
        // A text box built without text still renders, showing an empty string.
        new PdfTextBox(new PdfBounds(0, 0, 100, 40), "F1", 10).render(r);
        assertTrue(content(r).contains("() Tj\n"), content(r));
    }

    /**
     * Formats a number as the content stream does: five decimals, rounded half up, trailing zeros
     * stripped, never in exponent notation.
     */
    private static String fmt(double v) {
        return new java.math.BigDecimal(v).setScale(5, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
