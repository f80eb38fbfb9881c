/*
 * Validates one dictionary of a name tree and keeps its three optional arrays so callers can tell
 * what role the node plays. The constructor checks the type and shape of each entry that is
 * present and throws PdfException at the first violation. getIsRootNode, getIsIntermediateNode and
 * getIsLeafNode then decide the role purely from which arrays are non-null. The arrays are stored
 * as the same references the dictionary returned, and the setters can replace them later, which
 * changes what the role checks report.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfNameTreeNode
{
    PdfArray kids;
    PdfArray names;
    PdfArray limits;
    public PdfNameTreeNode(PdfObject nodeDictionaryRef) {
        // Anything other than a dictionary is rejected. A null reference puts strings[0] in the
        // message in place of a class name, so getClass is never called on null.
        if (((nodeDictionaryRef) instanceof PdfDictionary) == false)
            throw new PdfException(PdfNameTreeNode.strings[9] + ((nodeDictionaryRef) == null ? PdfNameTreeNode.strings[0] : nodeDictionaryRef.getClass().getName()));
        PdfDictionary nodeDict = (PdfDictionary)nodeDictionaryRef;
        PdfObject kidsArray = nodeDict.get(PdfNameTreeNode.strings[7]);
        if (kidsArray != null) {
            if (kidsArray.getType() != PdfObjectType.ARRAY) throw new PdfException(PdfNameTreeNode.strings[11] + kidsArray.getClass().getName());
            this.setKids((PdfArray)kidsArray);
            // Every kid must be an OBJECT_DEF. The array is stored before this loop runs, but a
            // throw discards the whole node anyway.
            for (int i = 0; i < this.getKids().length(); i++) {
                PdfObject kid = this.getKids().get(i);
                if (kid.getType() == PdfObjectType.OBJECT_DEF == false) {
                    throw new PdfException(PdfNameTreeNode.strings[10] + kid.getClass().getName());
                }
            }
        }
        PdfObject nameArray = nodeDict.get(PdfNameTreeNode.strings[1]);
        if (nameArray != null) {
            if (nameArray.getType() != PdfObjectType.ARRAY) throw new PdfException(PdfNameTreeNode.strings[2] + nameArray.getClass().getName());
            this.setNames((PdfArray)nameArray);
            // Entries come in key/value pairs, so an odd length such as 5 is rejected. The loop
            // then steps by two, checking only the keys at positions 0, 2 and 4, and leaves the
            // values unchecked.
            if ((this.getNames().length() & 1) == 1) throw new PdfException(PdfNameTreeNode.strings[5]);
            for (int i = 0; i < this.getNames().length(); i = i + 2) {
                PdfObject nameObj = this.getNames().get(i);
                if (nameObj.getType() != PdfObjectType.STRING && nameObj.getType() != PdfObjectType.BINARY_DATA) throw new PdfException(PdfNameTreeNode.strings[12]);
            }
        }
        PdfObject limitsArrayRef = nodeDict.get(PdfNameTreeNode.strings[6]);
        if (limitsArrayRef != null) {
            if (limitsArrayRef.getType() != PdfObjectType.ARRAY) throw new PdfException(PdfNameTreeNode.strings[4] + limitsArrayRef.getClass().getName());
            this.setLimits((PdfArray)limitsArrayRef);
            // There must be exactly two limit entries, and both must be STRING or BINARY_DATA.
            if (this.getLimits().length() != 2) throw new PdfException(PdfNameTreeNode.strings[8]);
            for (int i = 0; i < this.getLimits().length(); i++) {
                PdfObject limitObj = this.getLimits().get(i);
                if (limitObj.getType() != PdfObjectType.STRING && limitObj.getType() != PdfObjectType.BINARY_DATA) throw new PdfException(PdfNameTreeNode.strings[3]);
            }
        }
    }

    /**
     * A node is a root when exactly one of kids or names is present and limits are absent. Kids
     * alone gives true. Kids plus names gives false here, and that node also fails the
     * intermediate and leaf checks.
     */
    public boolean getIsRootNode() {
        if ((this.getKids() != null && this.getNames() == null && this.getLimits() == null)
                || (this.getKids() == null && this.getNames() != null && this.getLimits() == null)) return true;

        return false;
    }

    /**
     * Intermediate means kids and limits are present and names are absent.
     */
    public boolean getIsIntermediateNode() {
        if (this.getKids() != null && this.getNames() == null && this.getLimits() != null) return true;

        return false;
    }

    /**
     * Leaf means names and limits are present and kids are absent.
     */
    public boolean getIsLeafNode() {
        if (this.getKids() == null && this.getNames() != null && this.getLimits() != null) return true;

        return false;
    }

    public final PdfArray getKids() {
        return kids;
    }

    public final void setKids(PdfArray value) {
        kids = value;
    }

    public final PdfArray getNames() {
        return names;
    }

    public final void setNames(PdfArray value) {
        names = value;
    }

    public final PdfArray getLimits() {
        return limits;
    }

    public final void setLimits(PdfArray value) {
        limits = value;
    }

    /**
     * The table is built once at class load, before any constructor message uses it.
     */
    private static final String strings[] = decode(new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" });

    // Reverses the XOR obfuscation of the string table.
    private static String[] decode(String[] encoded) {
        // The key repeats every five characters, so the character at index 7 is XORed with key[2].
        // Empty entries come out empty.
        final char[] key = { 'q', 'U', 'C', '|', ':' };
        String[] result = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] ^= key[k % 5];
            }
            // Interning makes equal results share one instance.
            result[i] = new String(chars).intern();
        }
        return result;
    }

}
