package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A PDF document opened for reading: the passwords it opens with and how its problems are repaired.
 */
public class PdfDocument {
    private final String userPassword;
    private final String ownerPassword;
    private final RepairOptions repairOptions;

    public PdfDocument(String userPassword, String ownerPassword, RepairOptions repairOptions) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.repairOptions = repairOptions;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public RepairOptions getRepairOptions() {
        return repairOptions;
    }
}
