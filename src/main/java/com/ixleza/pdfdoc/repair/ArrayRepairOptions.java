/*
 * Holds one switch, on by default, for whether damaged elements of PDF arrays are repaired.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for problems with PDF arrays.
 */
public class ArrayRepairOptions {
    private boolean repairDamagedElements = true;

    public boolean getRepairDamagedElements() {
        return repairDamagedElements;
    }

    public void setRepairDamagedElements(boolean value) {
        repairDamagedElements = value;
    }
}
