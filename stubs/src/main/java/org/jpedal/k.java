package org.jpedal;

import org.jpedal.exception.PdfException;
import org.w3c.dom.Document;

/**
 * Stand-in for the product's text-conversion engine (not rebuilt here): the {@link j} calls on {@link PdfDecoder}.
 */
public class k extends PdfDecoder implements j {

	private final Settings settings = new Settings();

	public k(boolean renderPage) {
		super(renderPage);
	}

	/** text is always extracted here: nothing to set */
	public static void g(boolean extractText) {
	}

	@Override
	public void i(int mode) {
		setExtractionMode(mode);
	}

	/** the output kind (N, M) changes nothing here */
	@Override
	public void N() {
	}

	@Override
	public void M() {
	}

	@Override
	public org.jpedal.objects.k r() {
		return new org.jpedal.objects.k();
	}

	@Override
	public void a(boolean reset) {
		flushObjectValues(reset);
	}

	@Override
	public Settings P() {
		return settings;
	}

	@Override
	public void j(int page) throws PdfException {
		decodePage(page);
	}

	@Override
	public org.jpedal.grouping.b a() {
		return new org.jpedal.grouping.b();
	}

	@Override
	public int F() {
		return getPageCount();
	}

	@Override
	public void b(String path) throws PdfException {
		openPdfFile(path);
	}

	@Override
	public void a(String path, String password) throws PdfException {
		openPdfFile(path, password);
	}

	@Override
	public void a(byte[] data) throws PdfException {
		openPdfArray(data);
	}

	@Override
	public void a(byte[] data, String password) throws PdfException {
		openPdfArray(data, password);
	}

	@Override
	public boolean G() {
		return isEncrypted();
	}

	@Override
	public boolean H() {
		return isPasswordSupplied();
	}

	@Override
	public boolean K() {
		return isFileViewable();
	}

	@Override
	public boolean f() {
		return isOpen();
	}

	@Override
	public void n() {
		closePdfFile();
	}

	@Override
	public Document q() {
		return getOutlineAsXML();
	}

	/** decoder settings: holds the flag set while a page is decoded */
	public static class Settings {

		private final Flag flag = new Flag();

		public Flag b() {
			return flag;
		}
	}

	/** a settings flag */
	public static class Flag {

		private boolean value;

		public boolean e() {
			return value;
		}

		public void a(boolean value) {
			this.value = value;
		}
	}
}
