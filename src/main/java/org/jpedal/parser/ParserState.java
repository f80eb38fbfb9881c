package org.jpedal.parser;

/**
 * State of a page parse.
 */
public class ParserState {

	/** whether an image drawn has transparency */
	public boolean transparent;

	/** false once an image could not be decoded */
	public boolean imagesProcessedFully = true;

	private final String fileKey;

	private final int pageNumber;

	private final boolean printing;

	public ParserState(String fileKey, int pageNumber, boolean printing) {
		this.fileKey = fileKey;
		this.pageNumber = pageNumber;
		this.printing = printing;
	}

	public String getFileKey() {
		return fileKey;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public boolean isPrinting() {
		return printing;
	}
}
