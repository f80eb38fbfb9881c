package com.ixleza.pdfdoc.generating.validation;

/**
 * What leaving a problem unrepaired (or repairing it) means for a PDF: a severity and a description.
 */
public class PdfRepairConsequences {

    /** Severities, from the least to the most severe. */
    public enum Severity {
        MINOR, SERIOUS;

        public boolean isMoreSevereThan(Severity other) {
            return compareTo(other) > 0;
        }
    }

    private final Severity severity;
    private final String description;

    public PdfRepairConsequences(Severity severity, String description) {
        this.severity = severity;
        this.description = description;
    }

    public static PdfRepairConsequences minor(String description) {
        return new PdfRepairConsequences(Severity.MINOR, description);
    }

    public static PdfRepairConsequences serious(String description) {
        return new PdfRepairConsequences(Severity.SERIOUS, description);
    }

    public Severity getSeverity() {
        return severity;
    }

    public String getDescription() {
        return description;
    }
}
