package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.repair.RepairOptions;

import javax.imageio.stream.ImageInputStream;

/**
 * Where imported content comes from: the source document's stream, the page (-1 for none), its passwords
 * and the repair options it was read with.
 */
public class OriginalPageSourceInformation {

	private final ImageInputStream stream;
	private final int pageIndex;
	private final String userPassword, ownerPassword;
	private final RepairOptions repairOptions;

	public OriginalPageSourceInformation(ImageInputStream stream, int pageIndex, String userPassword,
			String ownerPassword, RepairOptions repairOptions) {
		this.stream = stream;
		this.pageIndex = pageIndex;
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.repairOptions = repairOptions;
	}
}
