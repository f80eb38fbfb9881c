package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;

/**
 * How problems found while reading a PDF are handled: which are accepted and which get repaired.
 * By default every option allows its repair and problems of any severity are repaired.
 */
public class RepairOptions {
    private ProblemSelector problemSelector;
    private RepairSelector repairSelector;
    private PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
    private StructureRepairOptions structureOptions = new StructureRepairOptions();
    private ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
    private PdfRepairConsequences.Severity maximumAllowableSeverity = PdfRepairConsequences.Severity.SERIOUS;

    public ProblemSelector getProblemSelector() {
        return problemSelector;
    }

    public void setProblemSelector(ProblemSelector value) {
        problemSelector = value;
    }

    public RepairSelector getRepairSelector() {
        return repairSelector;
    }

    public void setRepairSelector(RepairSelector value) {
        repairSelector = value;
    }

    public PropertyRepairOptions getPropertyOptions() {
        return propertyOptions;
    }

    public StructureRepairOptions getStructureOptions() {
        return structureOptions;
    }

    public ArrayRepairOptions getArrayOptions() {
        return arrayOptions;
    }

    /**
     * Gets the most severe consequence a repair may have; problems whose repair is more severe are not repaired.
     */
    public PdfRepairConsequences.Severity getMaximumAllowableSeverity() {
        return maximumAllowableSeverity;
    }

    public void setMaximumAllowableSeverity(PdfRepairConsequences.Severity value) {
        maximumAllowableSeverity = value;
    }
}
