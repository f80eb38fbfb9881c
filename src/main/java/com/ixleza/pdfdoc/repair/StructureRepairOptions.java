/*
 * Holds five independent structural repair switches, all true by default, each read and written
 * through its own getter and setter. Nothing here links the switches or enforces an order among
 * them.
 */
package com.ixleza.pdfdoc.repair;

/**
 * Options for problems with the structure of a PDF: name trees, pages, the cross-reference table and stream lengths.
 */
public class StructureRepairOptions {
    private boolean repairNameTrees = true;
    /**
     * This is a separate field from repairNameTrees, so each can be turned off on its own.
     */
    private boolean allowPartialNameTrees = true;
    private boolean restoreOrphanedPages = true;
    private boolean rebuildCrossReferenceTable = true;
    private boolean correctInvalidDataStreamLengths = true;

    public boolean getRepairNameTrees() {
        return repairNameTrees;
    }

    public void setRepairNameTrees(boolean value) {
        repairNameTrees = value;
    }

    public boolean getAllowPartialNameTrees() {
        return allowPartialNameTrees;
    }

    public void setAllowPartialNameTrees(boolean value) {
        allowPartialNameTrees = value;
    }

    public boolean getRestoreOrphanedPages() {
        return restoreOrphanedPages;
    }

    public void setRestoreOrphanedPages(boolean value) {
        restoreOrphanedPages = value;
    }

    public boolean getRebuildCrossReferenceTable() {
        return rebuildCrossReferenceTable;
    }

    public void setRebuildCrossReferenceTable(boolean value) {
        rebuildCrossReferenceTable = value;
    }

    public boolean getCorrectInvalidDataStreamLengths() {
        return correctInvalidDataStreamLengths;
    }

    public void setCorrectInvalidDataStreamLengths(boolean value) {
        correctInvalidDataStreamLengths = value;
    }
}
