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

	public final ImageInputStream getStream() {
		return stream;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	public final String getUserPassword() {
		return userPassword;
	}

	public final String getOwnerPassword() {
		return ownerPassword;
	}

	public final RepairOptions getRepairOptions() {
		return repairOptions;
	}
}
