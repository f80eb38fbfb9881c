package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontManager;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.ReflectionHelper;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The PdfTable class is a shape that represents a table of data.
 */
public class PdfTable implements PdfRenderable, Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Input that supplies the rows of data.
	 */
	@AtalaInternal
	public TableInput _tableInput = null;
	
	/**
	 * If zero, the font metric default will be used for the font specified and size.
	 * The amount of space between lines of text will be controlled by the font properties, unless this value is set.
	 */
	private double lineHeight = 0;
	
	private PdfTableColumnCollection columns = new PdfTableColumnCollection();
	
	/**
	 * FontManager that was used to fill the table.
	 */
	private transient PdfFontManager fontManager = null;
	private HashMap<String, String> resourceNames = new HashMap<String, String>();
	
	/**
	 * Regex of characters used to separate lines of text.
	 */
	private String lineSeparator = "\n";
	
	/**
	 * Table rows that are positioned and made ready to render.
	 * Populated by calling fill.
	 */
	@AtalaInternal
	public ArrayList<TableRow> _filledRows = new ArrayList<TableRow>();
	private boolean filled = false;
	
	/**
	 * Creates a new PdfTable instance.
	 * @param bounds PdfBounds for the table.
	 * @param fontName Font name that will be used to find metrics and generate text.
	 * @param fontSize Font size that will be used.
	 */
	public PdfTable(PdfBounds bounds, String fontName, double fontSize) {
		setBounds(bounds);
		setFontName(fontName);
		setFontSize(fontSize);
		setBorderStyle(PdfTableBorderStyle.NONE);
		setBorderWidth(.1);
		setBorderColor(PdfColorFactory.fromRgb(0.0, 0.0, 0.0));
		setShowColumnHeadingRow(true);
		validateFontSettings();
	}
	
	/**
	 * Create a new PdfTable from another table.
	 * @param sourceTable The table to copy.
	 */
	public PdfTable(PdfTable sourceTable) {
		this.setBounds(sourceTable.getBounds());
		this.setFontName(sourceTable.getFontName());
		this.setFontSize(sourceTable.getFontSize());
		this.getColumns().addAll(sourceTable.columns);
		this.setBorderColor(sourceTable.getBorderColor());
		this.setBorderStyle(sourceTable.getBorderStyle());
		this.setBorderWidth(sourceTable.getBorderWidth());
		this.setTextPaddingRight(sourceTable.getTextPaddingRight());
		this.setTextPaddingLeft(sourceTable.getTextPaddingLeft());
		this.setLineHeight(sourceTable.getLineHeight());
		this.setShowColumnHeadingRow(sourceTable.getShowColumnHeadingRow());
		this.setHeaderFontName(sourceTable.getHeaderFontName());
		this.validateFontSettings();
		this._tableInput = sourceTable._tableInput;
	}
	
	private static final String[] messages;
	static {
		String s;
		int x;
		s = "";
		x = -1;
		String[] strings = new String[19];
		while(true) {
			String r = s;
			char[] chars = r.toCharArray();
			for(int i = 0; i < chars.length; i++) {
				int key = (i % 5);
				switch(key) {
				
				case 0:
					chars[i] = (char)(chars[i] ^ 97);
					continue;
				case 1:
					chars[i] = (char)(chars[i] ^ 62);
					continue;
				case 2:
					chars[i] = (char)(chars[i] ^ 50);
					continue;
				case 3:
					chars[i] = (char)(chars[i] ^ 64);
					continue;
				default:
					chars[i] = (char)(chars[i] ^ 38);
					continue;
				}
			}
			String s2 = new String(chars);
			s2 = s2.intern();
			switch(x) {
			
			case 0:
				strings[1] = s2;
				s = "";
				x = 1;
				continue;
			case 1:
				strings[2] = s2;
				s = "";
				x = 2;
				continue;
			case 2:
				strings[3] = s2;
				s = "";
				x = 3;
				continue;
			case 3:
				strings[4] = s2;
				s = "";
				x = 4;
				continue;
			case 4:
				strings[5] = s2;
				s = "";
				x = 5;
				continue;
			case 5:
				strings[6] = s2;
				s = "";
				x = 6;
				continue;
			case 6:
				strings[7] = s2;
				s = "";
				x = 7;
				continue;
			case 7:
				strings[8] = s2;
				s = "";
				x = 8;
				continue;
			case 8:
				strings[9] = s2;
				s = "";
				x = 9;
				continue;
			case 9:
				strings[10] = s2;
				s = "";
				x = 10;
				continue;
			case 10:
				strings[11] = s2;
				s = "";
				x = 11;
				continue;
			case 11:
				strings[12] = s2;
				s = "";
				x = 12;
				continue;
			case 12:
				strings[13] = s2;
				s = "";
				x = 13;
				continue;
			case 13:
				strings[14] = s2;
				s = "";
				x = 14;
				continue;
			case 14:
				strings[15] = s2;
				s = "";
				x = 15;
				continue;
			case 15:
				strings[16] = s2;
				s = "";
				x = 16;
				continue;
			case 16:
				strings[17] = s2;
				s = "";
				x = 17;
				continue;
			case 17:
				strings[18] = s2;
				break;
				
			default:
				strings[0] = s2;
				s = "";
				x = 0;
				continue;
			}
			break;
		}
		messages = strings;
	}
	
	/** Validates that the bounds are set, not empty and at least one unit wide. */
	private void validateBounds() {
		if (null == this.getBounds())
			throw new IllegalArgumentException(PdfTable.messages[3]);
		
		if (this.getBounds().isEmpty())
			throw new IllegalArgumentException(PdfTable.messages[2]);
		
		if (this.getBounds().getWidth() < 1)
			throw new IllegalArgumentException(PdfTable.messages[4]);
	}
	
	/** Validates that a font name is set and the font size is greater than zero. */
	private void validateFontSettings() {
		if (null == this.getFontName() || this.getFontName().length() == 0) {
			throw new IllegalArgumentException(PdfTable.messages[1]);
		}
		
		if (this.getFontSize() <= 0) {
			throw new IllegalArgumentException(PdfTable.messages[0]);
		}
	}
	
	/**
	 * Fills rows by pulling rows from input 1 at a time until input has no more rows or page has no room.
	 * Note, the input method will receive call to getNextRow with the isFirstCall parameter set to true on the first call.
	 * All following calls will be false, and the hasMoreRows property will be checked before each of them.
	 * @param fontManager Reference to instance of PdfFontManager that will be used to generate resource names.
	 */
	public void fill(PdfFontManager fontManager) {
		
		if (null == fontManager) {
			throw new IllegalArgumentException(PdfTable.messages[13]);
		}
		
		if (this._tableInput == null) {
			throw new IllegalArgumentException(PdfTable.messages[15]);
		}
		
		if (null == this.columns || this.columns.size() == 0) {
			throw new IllegalArgumentException(PdfTable.messages[14]);
		}
		
		this.filled = true;
		this.fontManager = fontManager;
		this.setActualHeight(0);
		PdfPoint currentPosition = new PdfPoint(this.getBounds().getLeft(), this.getBounds().getTop());
		
		if (isBelowBottom(currentPosition)) {
			return;
		}
		
		// Calculate column widths for the available table width.
		PdfTableColumnCollection columns = this.columns.calculateColumnWidths(this.getBounds().getWidth());
		double totalColumnWidths = columns.totalColumnWidths();
		
		//Populate header row if set to true.
		if (getShowColumnHeadingRow()) {
			TableRow headerRow = createHeaderRow(fontManager, currentPosition, columns, totalColumnWidths);
			if (wouldOverflow(currentPosition, headerRow.getHeight())) {
				return;
			}
			else {
				this._filledRows.add(headerRow);
				this.setActualHeight(this.getActualHeight() + headerRow.getHeight());
				currentPosition = nextRowPosition(currentPosition, headerRow.getHeight());
			}
		}
		
		Object row = null;
		boolean isFirstcall = true;
		do {
			row = _tableInput.getNextRow(isFirstcall);
			isFirstcall = false;
			
			TableRow dataRow = createDataRow(row, fontManager, currentPosition, columns, totalColumnWidths);
			if (wouldOverflow(currentPosition, dataRow.getHeight())) {
				_tableInput.putBack();
				return;
			}
			else {
				this._filledRows.add(dataRow);
				this.setActualHeight(this.getActualHeight() + dataRow.getHeight());
				currentPosition = nextRowPosition(currentPosition, dataRow.getHeight());
			}
		} while (_tableInput.getHasMoreRows());
	}
	
	/** Creates a positioned data row. */
	private TableRow createDataRow(Object row, PdfFontManager fontManager, PdfPoint startingLocation, PdfTableColumnCollection columns, double width) {
		TableRow dataRow = new TableRow(this, width, this.getFontName(), this.getFontSize(), fontManager);
		dataRow.setColumns(columns);
		
		Object[] rowData = getRowData(row);
		dataRow.setRowData(rowData);
		dataRow.setBorderStyle(this.getBorderStyle());
		dataRow.setBorderWidth(this.getBorderWidth());
		dataRow.setBorderColor(this.getBorderColor());
		dataRow.setTextPaddingLeft(this.getTextPaddingLeft());
		dataRow.setTextPaddingRight(this.getTextPaddingRight());
		dataRow.setHeight(computeRowHeight(rowData, columns));
		dataRow.setLocation(startingLocation);
		return dataRow;
	}
	
	/** Gets the data for a row based on the column key and data item class. */
	@AtalaInternal
	@SuppressWarnings("unchecked")
	public Object[] getRowData(Object row) {
		ArrayList<Object> data = new ArrayList<Object>();
		
		if (row instanceof HashMap<?, ?>) {
			HashMap<String, Object> hash = (HashMap<String, Object>)row;
			
			for (PdfTableColumn column : this.columns) {
				
				if (!hash.containsKey(column.getKey())) {
					throw new IllegalArgumentException(PdfTable.messages[9] + column.getKey());
				}
				
				data.add(hash.get(column.getKey()));
			}
		}
		else {
			Method m;
			Class<?> c = row.getClass();
			
			for (PdfTableColumn column : this.columns) {
				m = null;
				
				try {
					Class<?>[] parameterTypes = new Class[0];
					m = c.getMethod(ReflectionHelper.resolveMethodName(PdfTable.messages[7] + column.getKey(), c, parameterTypes), parameterTypes);
				} catch (NoSuchMethodException e) { }
				
				if (m == null) {
					throw new IllegalArgumentException(PdfTable.messages[8] + column.getKey());
				}
				
				Object result = null;
				try {
					result = m.invoke(row);
				} catch (IllegalAccessException e) {
					throw new IllegalArgumentException(PdfTable.messages[5] + column.getKey());
				} catch (IllegalArgumentException e) {
					throw new IllegalArgumentException(PdfTable.messages[10] + column.getKey());
				} catch (InvocationTargetException e) {
					throw new IllegalArgumentException(PdfTable.messages[6] + column.getKey());
				}
				
				data.add(result);
			}
		}
		
		return data.toArray();
	}
	
	/**
	 * Renders all filled rows using the PdfPageRenderer provided.
	 * Rows are filled by calling fill prior to render.
	 * @param renderer PdfPageRenderer provided to this method to draw shapes.
	 */
	@Override
	public void render(PdfPageRenderer renderer) {
		
		if (!this.filled) {
			throw new PdfException(PdfTable.messages[11]);
		}
		
		if (null == this._filledRows || this._filledRows.size() == 0) {
			return;
		}
		
		PdfTableGridLines headerGridLines = new PdfTableGridLines(this._filledRows.get(0).getColumns(),
																  this.getBorderStyle(),
																  this.getBounds(),
																  this.getBorderColor(),
																  this.getBorderWidth());
		
		headerGridLines.drawTopGridLine(renderer, this._filledRows.get(0));
		
		double rowTotalHeight = 0;
		for (TableRow filledRow : this._filledRows) {
			filledRow.render(renderer);
			headerGridLines.drawRowHorizontalGridLines(renderer, filledRow);
			rowTotalHeight += filledRow.getHeight();
		}
		
		headerGridLines.drawBottomGridLine(renderer, this._filledRows.get(this._filledRows.size() - 1));
		
		if (this.getBorderStyle() != PdfTableBorderStyle.NONE) {
			
			TableRow lastRow = this._filledRows.get(this._filledRows.size() - 1);
			
			PdfBounds lastRowBounds = new PdfBounds(this.getBounds().getLeft(),
					lastRow.getLocation().getY() - lastRow.getHeight(),
					lastRow.getWidth(),
					rowTotalHeight);
			
			PdfTableGridLines borderGridLines = new PdfTableGridLines(lastRow.getColumns(),
														   this.getBorderStyle(),
														   lastRowBounds,
														   this.getBorderColor(),
														   this.getBorderWidth());
			
			borderGridLines.render(renderer);
		}
	}
	
	/**
	 * The amount of vertical spacing for a font and font size.
	 * @param fontManager Instance of PdfFontManager used to retrieve and use fonts.
	 * @param fontName Name of the font.
	 * @param fontSize Size of the font.
	 * @return The total amount of space that a single line of text occupies vertically.
	 */
	@AtalaInternal
	public double getLineSpacing(PdfFontManager fontManager, String fontName, double fontSize) {
		String resourceName = getResourceName(fontName);
		PdfFontResource font = this.getFontResource(fontManager, resourceName);
		return (font.getMetrics().getLeading() + font.getMetrics().getAscent()) * fontSize / 1000 -
				fontSize * font.getMetrics().getDescent() / 1000;
	}
	
	private PdfFontResource getFontResource(PdfFontManager fontManager, String resourceName) {
		return fontManager.get(resourceName);
	}
	
	/** Returns the start position of the next row. */
	private PdfPoint nextRowPosition(PdfPoint currentPosition, double rowHeight) {
		return new PdfPoint(this.getBounds().getLeft(), currentPosition.getY() - rowHeight);
	}
	
	/** Returns true if the current position is beneath the bottom of the table. */
	private boolean isBelowBottom(PdfPoint currentPosition) {
		return (currentPosition.getY() < this.getBounds().getBottom());
	}
	
	/** Returns true if the current position minus the row height is beneath the bottom of the table. */
	private boolean wouldOverflow(PdfPoint currentPosition, double rowHeight) {
		return (currentPosition.getY() - rowHeight < this.getBounds().getBottom());
	}
	
	private int computeLineCount(String data, double tableWidth) {
		String resourceName = getResourceName(getFontName());
		PdfFontResource font = this.getFontResource(fontManager, resourceName);
		double n = font.getMetrics().measureText(getFontSize(), data).getX() / tableWidth;
		return (n >= 1) ? (int)Math.floor(n) : 0;
	}

	/** Determines the height of a row from the number of lines its data needs. */
	private double computeRowHeight(Object[] rowData, PdfTableColumnCollection columns) {
		int lines = 0;
		
		Object item = null;
		PdfTableColumn currentColumn = null;
		
		for (int i = 0; i < rowData.length; i++) {
			item = rowData[i];
			currentColumn = columns.get(i);
			
			int lineCountForText = getNumberOfLinesForText(String.valueOf(item), currentColumn.getWidth());
			if (lineCountForText > lines) {
				lines = lineCountForText;
			}
		}
		
		return (this.getLineHeight() * (lines + 1));
	}
	
	/**
	 * Counts the matches of the line pattern in the string.
	 * @param inputData The string to process.
	 */
	private static int countMatches(String inputData) {
		Matcher m = Pattern.compile(PdfTable.messages[12]).matcher(inputData);
		int count = 0;
		while (m.find()) {
			count++;
		}
		
		return count;
	}
	
	/**
	 * Number of lines required to store the text accounting for the font style, size, family, and width allotted for the text.
	 * @param data The text to be written.
	 * @param tableWidth The horizontal space that can be occupied before the text wraps.
	 */
	@AtalaInternal
	public int getNumberOfLinesForText(String data, double tableWidth) {
		int matchCount = countMatches(data);
		
		int lineCount = 0;
		
		if (matchCount > 0) {
			String[] originalLines = data.split(this.lineSeparator);
			
			for (String originalLine : originalLines) {
				lineCount += computeLineCount(originalLine, tableWidth);
			}
		}
		else {
			lineCount += computeLineCount(data, tableWidth);
		}
		
		return (matchCount + lineCount);
	}
	
	/** Creates the header row. */
	private TableRow createHeaderRow(PdfFontManager fontManager, PdfPoint startingLocation, PdfTableColumnCollection columns, double width) {
		TableRow headerRow = new TableRow(this, width, this.getFontName(), this.getFontSize(), fontManager);
		headerRow.setColumns(columns);
		
		ArrayList<String> headerValues = new ArrayList<String>();
		
		for (PdfTableColumn column : columns) {
			headerValues.add(column.getDisplayText());
		}
		
		String headerFontName = getHeaderFontName() != null ? getHeaderFontName() : getFontName() + PdfTable.messages[16];
		// Registers the header font with the font manager.
		getResourceName(headerFontName);
		
		headerRow.setFontSize(this.getFontSize());
		headerRow.setFontName(headerFontName);
		headerRow.setRowData(headerValues.toArray());
		headerRow.setBorderStyle(this.getBorderStyle());
		headerRow.setBorderWidth(this.getBorderWidth());
		headerRow.setBorderColor(this.getBorderColor());
		headerRow.setTextPaddingLeft(this.getTextPaddingLeft());
		headerRow.setTextPaddingRight(this.getTextPaddingRight());
		headerRow.setHeight(computeRowHeight(headerValues.toArray(), columns));
		headerRow.setLocation(startingLocation);
		return headerRow;
	}
	
	/**
	 * Adds the rows to the table.
	 * @param rows Rows of data.
	 */
	public void addRows(Iterable<?> rows) {
		if (rows == null)
			throw new IllegalArgumentException();
		
		if (_tableInput == null)
			_tableInput = new TableInput();
		
		_tableInput.addRows(rows);
	}

	/** Determines if the column heading row is printed. */
	public final boolean getShowColumnHeadingRow() {
		return showColumnHeadingRow;
	}
	public final void setShowColumnHeadingRow(boolean showColumnHeadingRow) {
		this.showColumnHeadingRow = showColumnHeadingRow;
	}

	public final boolean getHasMoreRows() {
		return _tableInput.getHasMoreRows();
	}

	/** Height of the table based on the rows calculated when this was filled. */
	public final double getActualHeight() {
		return actualHeight;
	}
	public final void setActualHeight(double actualHeight) {
		this.actualHeight = actualHeight;
	}

	/**
	 * PdfTable name or null.
	 */
	@Override
	public String getName() {
		return name;
	}
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/** Area that the table must appear within. */
	public final PdfBounds getBounds() {
		return bounds;
	}
	public final void setBounds(PdfBounds bounds) {
		this.bounds = bounds;
		validateBounds();
	}

	/** Collection of columns for the table. */
	public final PdfTableColumnCollection getColumns() {
		return columns;
	}

	/**
	 * If zero, the font metric default will be used for the font specified and size.
	 * The amount of space between lines of text will be controlled by the font properties, unless this value is set.
	 */
	public final double getLineHeight() {
		if (lineHeight == 0 && fontManager != null && getFontName() != null && getFontName().length() != 0 && getFontSize() > 0) {
			this.setLineHeight(getLineSpacing(fontManager, getFontName(), getFontSize()));
		}
		
		return lineHeight;
	}
	public final void setLineHeight(double lineHeight) {
		this.lineHeight = lineHeight;
	}

	/**
	 * Width of the table border lines.
	 */
	public final double getBorderWidth() {
		return borderWidth;
	}
	public final void setBorderWidth(double borderWidth) {
		this.borderWidth = borderWidth;
	}
	
	/**  Name of the font used for writing data. */
	public final String getFontName() {
		return fontName;
	}
	public final void setFontName(String fontName) {
		this.fontName = fontName;
	}
	
	/** Name of the font used for writing headers. */
	public final String getHeaderFontName() {
		return headerFontName;
	}
	public final void setHeaderFontName(String headerFontName) {
		this.headerFontName = headerFontName;
	}
	
	/** Size of the font. */
	public final double getFontSize() {
		return fontSize;
	}
	public final void setFontSize(double fontSize) {
		this.fontSize = fontSize;
	}

	/** Amount of padding applied on the left of a text element. */
	public final double getTextPaddingLeft() {
		return textPaddingLeft;
	}
	public final void setTextPaddingLeft(double textPaddingLeft) {
		this.textPaddingLeft = textPaddingLeft;
	}

	/** Amount of padding applied on the right of a text element. */
	public final double getTextPaddingRight() {
		return textPaddingRight;
	}
	public final void setTextPaddingRight(double textPaddingRight) {
		this.textPaddingRight = textPaddingRight;
	}

	/** Color of the table border. */
	public final PdfColor getBorderColor() {
		return borderColor;
	}
	public final void setBorderColor(PdfColor borderColor) {
		this.borderColor = borderColor;
	}

	/** Border style of the table. */
	public final PdfTableBorderStyle getBorderStyle() {
		return borderStyle;
	}
	public final void setBorderStyle(PdfTableBorderStyle borderStyle) {
		this.borderStyle = borderStyle;
	}

	private String name;
	
	/** Width of the table border lines. */
	private double borderWidth;
	
	private String fontName;
	
	private String headerFontName;
	
	/** Size of the font. */
	private double fontSize;
	
	/** Amount of padding applied on the left of a text element. */
	private double textPaddingLeft;
	
	/** Amount of padding applied on the right of a text element. */
	private double textPaddingRight;

	/** Rectangular region within which this table will fit. */
	private PdfBounds bounds = PdfBounds.empty();
	
	/** Color of the table border. */
	private PdfColor borderColor;
	
	/** Border style of the table. */
	private PdfTableBorderStyle borderStyle;
	
	/** Determines if the column heading row is printed. */
	private boolean showColumnHeadingRow;
	
	/** Height of the table based on the rows calculated when this was filled. */
	private double actualHeight;
	
	/**
	 * Gets the resource name for a font, adding the font to the font manager if it is not yet known.
	 * @param fontName Name of font used to check that resource exists.
	 */
	@AtalaInternal
	public String getResourceName(String fontName) {
		if (null == fontManager) {
			throw new IllegalArgumentException(PdfTable.messages[18]);
		}
		
		String foundName = resourceNames.get(fontName);
		
		if (foundName != null) {
			return foundName;
		}
		
		try {
			foundName = fontManager.addFromFontName(fontName);
		}
		catch (IOException ex) {
			throw new IllegalArgumentException(PdfTable.messages[17] + fontName);
		}
		
		resourceNames.put(fontName, foundName);
		return foundName;
	}
	
}
