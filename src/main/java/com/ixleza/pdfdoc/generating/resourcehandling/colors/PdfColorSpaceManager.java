/*
 * Holds the document's colour space resources under the names CS1, CS2 and so on, and builds
 * ICC-based ones from raw profile bytes.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.midlevel.IccColorSpaceStream;
import com.ixleza.pdfdoc.midlevel.OutputColorspace;
import com.ixleza.pdfdoc.midlevel.PdfNumber;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The document's colour space resources.
 */
public class PdfColorSpaceManager extends PdfResourceManager<PdfColorSpaceResource> {

	public PdfColorSpaceManager() {
		super("CS");
	}

	@Override
	protected PdfResourceClass getResourceClass() {
		return PdfResourceClass.COLOR_SPACES;
	}

	@Override
	protected boolean resourcesMatch(PdfColorSpaceResource first, PdfColorSpaceResource second) {
		// Compares identity, not content: each addFromBytes call wraps a new holder, so adding the
		// same profile twice gives two names.
		return first.getColorSpaceHolder() == second.getColorSpaceHolder();
	}

	/**
	 * Adds an ICC-based colour space of the profile; returns its name.
	 */
	public String addFromBytes(byte[] profile) {
		IccColorSpaceStream stream = new IccColorSpaceStream();
		stream.setData(profile);
		// Bytes 16 to 19 of an ICC profile header hold its data colour space signature; a profile
		// shorter than 20 bytes makes this throw.
		String space = new String(profile, 16, 4, StandardCharsets.US_ASCII);
		// N is the number of components per sample: 1 for GRAY, 4 for CMYK, and 3 for any other
		// space.
		stream.put("N", new PdfNumber(space.equals("GRAY") ? 1 : space.equals("CMYK") ? 4 : 3));
		return add(new PdfColorSpaceResource(
				new PdfColorSpaceHolder(Arrays.<Object>asList(OutputColorspace.ICC_BASED, stream))));
	}
}
