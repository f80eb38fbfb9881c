/*
 * Decides two things about each problem found in a PDF document: whether to accept or reject it
 * (isProblemAllowable), and whether to repair it (repairClassifier). In both, a selector supplied
 * by the caller in RepairOptions wins unless it returns DEFAULT. Otherwise the decision comes from
 * the options themselves. Acceptance dispatches on the problem's runtime type and then compares
 * the problem's name with string constants. Those constants are filled once by the static
 * initializer at the end of the class, so every name check depends on it having run.
 */
package com.ixleza.pdfdoc.midlevel.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.ArrayProblem;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PropertyProblem;
import com.ixleza.pdfdoc.midlevel.PropertyValueProblem;
import com.ixleza.pdfdoc.midlevel.StructureProblem;
import com.ixleza.pdfdoc.repair.ArrayRepairOptions;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.PropertyRepairOptions;
import com.ixleza.pdfdoc.repair.RepairAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.pdfdoc.repair.StructureRepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

@AtalaInternal
public class RepairPolicy
{
	/**
	 * Returns the caller selector's answer when it is not DEFAULT. Otherwise it routes the problem
	 * to the option group for its kind, and rejects it if no kind matches.
	 */
	public static ProblemAction isProblemAllowable(PdfDocument doc, RepairOptions options,
		Object entry, BaseProblem problem)
	{
		// With no options nothing is accepted, whereas repairClassifier treats null options as
		// REPAIR.
		if (options == null)
			return ProblemAction.REJECT;

		// Only a DEFAULT answer, or a missing selector, lets the type-based rules below decide.
		// ACCEPT or REJECT from the selector is returned as is.
		ProblemAction action = options.getProblemSelector() != null
			? options.getProblemSelector().select(entry, problem)
			: ProblemAction.DEFAULT;
		if (action != ProblemAction.DEFAULT)
			return action;

		// The type tests run in a fixed order and the first match wins. A problem that is an
		// instance of more than one of these types is handled by the earliest branch.
		PropertyValueProblem vpr = TypeCast.as(problem, PropertyValueProblem.class);
		if (vpr != null)
			return propertyValueProblemAction(doc, options.getPropertyOptions(), entry, vpr);

		PropertyProblem pr = TypeCast.as(problem, PropertyProblem.class);
		if (pr != null)
			return propertyProblemAction(doc, options.getPropertyOptions(), entry, pr);

		StructureProblem sr = TypeCast.as(problem, StructureProblem.class);
		if (sr != null)
			return structureProblemAction(doc, options.getStructureOptions(), entry, sr);

		ArrayProblem ar = TypeCast.as(problem, ArrayProblem.class);
		if (ar != null)
			return arrayProblemAction(doc, options.getArrayOptions(), entry, ar);

		// Problems of none of the four types are recognised only by a fragment of their class
		// name. A name-tree problem therefore needs no shared base type, and anything left over is
		// rejected.
		if (problem.getClass().getName().contains(NAME_TREE_PROBLEM_CLASS_PART))
			return nameTreeAction(doc, options.getStructureOptions(), entry, problem);

		return ProblemAction.REJECT;
	}

	/**
	 * Maps an option flag to a verdict: true gives ACCEPT and false gives REJECT.
	 */
	private static ProblemAction toAction(boolean b)
	{
		return b ? ProblemAction.ACCEPT : ProblemAction.REJECT;
	}

	/**
	 * Set only in the static initializer and compared with equals or contains, so a problem name
	 * must match these values exactly.
	 */
	private static final String PARTIAL_NAME_TREE_PROBLEM;
	private static final String REPAIRABLE_NAME_TREE_PROBLEM;
	private static final String PARTIAL_NAME_TREE_PROBLEM_ALT;
	private static final String UNKNOWN_ARRAY_PROBLEM_MESSAGE;
	private static final String DAMAGED_ELEMENTS_PROBLEM;
	private static final String NAME_TREE_PROBLEM_CLASS_PART;
	private static final String UNKNOWN_STRUCTURE_PROBLEM_MESSAGE;
	private static final String DATA_STREAM_LENGTH_PROBLEM;
	private static final String CROSS_REFERENCE_PROBLEM;
	private static final String ORPHANED_PAGES_PROBLEM;

	private static ProblemAction nameTreeAction(PdfDocument doc, StructureRepairOptions options,
		Object entry, BaseProblem problem)
	{
		// Name-tree flags live in the structure options. Any name-tree problem other than the
		// three listed names is accepted without looking at options.
		if (problem.getName().equals(REPAIRABLE_NAME_TREE_PROBLEM))
			return toAction(options.getRepairNameTrees());
		else if (problem.getName().equals(PARTIAL_NAME_TREE_PROBLEM) || problem.getName().equals(PARTIAL_NAME_TREE_PROBLEM_ALT))
			return toAction(options.getAllowPartialNameTrees());
		else
			return ProblemAction.ACCEPT;
	}

	private static ProblemAction arrayProblemAction(PdfDocument doc, ArrayRepairOptions options,
		Object entry, ArrayProblem arepr)
	{
		// Only one array problem name is recognised. Any other name throws PdfException instead of
		// returning a verdict, so new array problem kinds need a branch here.
		if (arepr.getName().equals(DAMAGED_ELEMENTS_PROBLEM))
		{
			return toAction(options.getRepairDamagedElements());
		}
		else
			throw new PdfException(UNKNOWN_ARRAY_PROBLEM_MESSAGE);
	}

	private static ProblemAction structureProblemAction(PdfDocument doc, StructureRepairOptions options,
		Object entry, StructureProblem sprob)
	{
		// Each of the three known structure problems maps to its own option flag. An unrecognised
		// name throws PdfException rather than being rejected.
		if (sprob.getName().equals(ORPHANED_PAGES_PROBLEM))
			return toAction(options.getRestoreOrphanedPages());
		else if (sprob.getName().equals(CROSS_REFERENCE_PROBLEM))
			return toAction(options.getRebuildCrossReferenceTable());
		else if (sprob.getName().equals(DATA_STREAM_LENGTH_PROBLEM))
			return toAction(options.getCorrectInvalidDataStreamLengths());
		else
			throw new PdfException(UNKNOWN_STRUCTURE_PROBLEM_MESSAGE);
	}

	/**
	 * Property problems are accepted whatever the options hold. The options and entry parameters
	 * are not read.
	 */
	private static ProblemAction propertyProblemAction(PdfDocument doc, PropertyRepairOptions options,
		Object entry, PropertyProblem pr)
	{
		return ProblemAction.ACCEPT;
	}

	/**
	 * Property value problems are likewise always accepted, without consulting options.
	 */
	private static ProblemAction propertyValueProblemAction(PdfDocument doc, PropertyRepairOptions options,
		Object entry, PropertyValueProblem vpr)
	{
		return ProblemAction.ACCEPT;
	}

	/**
	 * Returns REPAIR unless the caller's selector says otherwise or the problem's severity exceeds
	 * the allowed maximum.
	 */
	public static RepairAction repairClassifier(PdfDocument doc, RepairOptions options, Object obj, BaseProblem problem)
	{
		if (options == null)
			return RepairAction.REPAIR;

		RepairAction action = options.getRepairSelector() != null
			? options.getRepairSelector().select(obj, problem)
			: RepairAction.DEFAULT;
		if (action != RepairAction.DEFAULT)
			return action;

		// Problems whose consequences are not PdfRepairConsequences carry no severity to compare,
		// so they are repaired.
		PdfRepairConsequences consequences = TypeCast.as(problem.getConsequences(), PdfRepairConsequences.class);
		if (consequences == null)
			return RepairAction.REPAIR;

		// Only a strictly more severe problem is left unrepaired. A severity equal to the maximum
		// still gives REPAIR.
		return consequences.getSeverity().isMoreSevereThan(options.getMaximumAllowableSeverity())
			? RepairAction.NO_REPAIR
			: RepairAction.REPAIR;
	}

	/**
	 * Fills a ten-slot string table. Each pass XORs every character of the current key with one of
	 * five values chosen by position modulo 5, interns the result and stores it. The switch on the
	 * previous index moves through slots 0 to 9 and leaves the loop after slot 9.
	 */
	static
	{
		String[] stringTable = new String[10];
		String key = "";
		int ind = -1;
		decode:
		while (true)
		{
			int ind2 = ind;
			char[] enc = key.toCharArray();
			int n = 0;
			int m = enc.length;
			while (n < m)
			{
				int key3;

				switch (n % 5)
				{
				case 0:
					key3 = 80;
					break;
				case 1:
					key3 = 79;
					break;
				case 2:
					key3 = 40;
					break;
				case 3:
					key3 = 2;
					break;
				default:
					key3 = 45;
					break;
				}
				enc[n] = (char)(enc[n] ^ key3);
				n++;
			}

			String decoded = new String(enc).intern();
			switch (ind2)
			{

			case 0:
				{
					stringTable[1] = decoded;
					key = "";
					ind = 1;
				}
				break;
			case 1:
				{
					stringTable[2] = decoded;
					key = "";
					ind = 2;
				}
				break;
			case 2:
				{
					stringTable[3] = decoded;
					key = "";
					ind = 3;
				}
				break;
			case 3:
				{
					stringTable[4] = decoded;
					key = "";
					ind = 4;
				}
				break;
			case 4:
				{
					stringTable[5] = decoded;
					key = "";
					ind = 5;
				}
				break;
			case 5:
				{
					stringTable[6] = decoded;
					key = "";
					ind = 6;
				}
				break;
			case 6:
				{
					stringTable[7] = decoded;
					key = "";
					ind = 7;
				}
				break;
			case 7:
				{
					stringTable[8] = decoded;
					key = "";
					ind = 8;
				}
				break;
			case 8:
				{
					stringTable[9] = decoded;
				}
				break decode;
			default:
				stringTable[0] = decoded;
				key = "";
				ind = 0;
				break;
			}
		}
		// Slot order fixes which constant gets which string. Moving a slot assignment in the loop
		// silently changes the names that the checks above compare against.
		PARTIAL_NAME_TREE_PROBLEM = stringTable[0];
		REPAIRABLE_NAME_TREE_PROBLEM = stringTable[1];
		PARTIAL_NAME_TREE_PROBLEM_ALT = stringTable[2];
		UNKNOWN_ARRAY_PROBLEM_MESSAGE = stringTable[3];
		DAMAGED_ELEMENTS_PROBLEM = stringTable[4];
		NAME_TREE_PROBLEM_CLASS_PART = stringTable[5];
		UNKNOWN_STRUCTURE_PROBLEM_MESSAGE = stringTable[6];
		DATA_STREAM_LENGTH_PROBLEM = stringTable[7];
		CROSS_REFERENCE_PROBLEM = stringTable[8];
		ORPHANED_PAGES_PROBLEM = stringTable[9];
	}
}
