/*
 * Checks the two decisions RepairPolicy makes for a problem. The first is whether the problem is
 * allowable, decided by the problem selector and the per-kind options in RepairOptions. The second
 * is whether it is repaired, decided by the maximum allowed severity and the repair selector. With
 * null options the property problem is rejected, while the serious problem is still repaired.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.BaseProblem;
import org.junit.jupiter.api.Test;

class RepairPolicyTest {

    /**
     * Builds a structure problem on a throwaway source object; only the name and consequences
     * differ between cases.
     */
    private static StructureProblem<Object, Object> structure(String name, PdfRepairConsequences consequences) {
        return new StructureProblem<>(new Object(), name, "", consequences, null, null);
    }

    @Test
    void acceptsProblemsAsTheOptionsSay() {
        RepairOptions options = new RepairOptions();
        BaseProblem property = new PropertyValueProblem<>(new Object(), "Width", "", null, null, null);
        // With no options the problem is rejected; default options accept it.
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, null, null, property));
        assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, null, property));

        options.setProblemSelector((entry, problem) -> ProblemAction.REJECT);
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, null, property));
        // With DEFAULT the verdict falls to the options for the problem's kind, which is what the
        // cases below change.
        options.setProblemSelector((entry, problem) -> ProblemAction.DEFAULT);

        // The structure problem names are hidden strings, all blank: a blank-named problem is taken for the first
        // one checked (orphaned pages), and the stream length option is never reached.
        BaseProblem blank = structure("", null);
        assertEquals(ProblemAction.ACCEPT, RepairPolicy.isProblemAllowable(null, options, null, blank));
        options.getStructureOptions().setRestoreOrphanedPages(false);
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, null, blank));
        // A structure problem with a non-blank name under fresh options throws PdfException
        // instead of returning an action.
        assertThrows(PdfException.class, () -> RepairPolicy.isProblemAllowable(null, new RepairOptions(), null,
                structure("InvalidStreamLength", null)));

        // With damaged-element repair off and the DEFAULT selector still set, an array problem is
        // rejected.
        options.getArrayOptions().setRepairDamagedElements(false);
        assertEquals(ProblemAction.REJECT, RepairPolicy.isProblemAllowable(null, options, null,
                new ArrayProblem<>(new Object(), "", "", null, null, null)));
    }

    @Test
    void repairsUpToTheAllowedSeverity() {
        RepairOptions options = new RepairOptions();
        BaseProblem serious = structure("Xref", PdfRepairConsequences.serious("table rebuilt"));
        BaseProblem minor = structure("Xref", PdfRepairConsequences.minor("entry dropped"));
        // With no options, or with default options, even a serious problem is repaired.
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, null, null, serious));
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, serious));

        options.setMaximumAllowableSeverity(PdfRepairConsequences.Severity.MINOR);
        // Once the cap is MINOR, serious consequences go beyond it and are not repaired, while
        // minor ones and problems with no consequences are.
        assertEquals(RepairAction.NO_REPAIR, RepairPolicy.repairClassifier(null, options, null, serious));
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, minor));
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, structure("Xref", null)));

        // A repair selector that answers REPAIR overrides the severity cap for the serious
        // problem.
        options.setRepairSelector((entry, problem) -> RepairAction.REPAIR);
        assertEquals(RepairAction.REPAIR, RepairPolicy.repairClassifier(null, options, null, serious));
    }
}
