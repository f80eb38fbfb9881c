package com.ixleza.pdfdoc.repair;

/**
 * Whether an accepted problem gets repaired.
 */
public enum RepairAction {
    REPAIR, NO_REPAIR, DEFAULT
}
