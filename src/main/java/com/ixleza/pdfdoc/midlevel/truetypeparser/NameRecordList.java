/*
 * A plain list of NameRecord that only adds a serial version id.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class NameRecordList extends ArrayList<NameRecord> {
    private static final long serialVersionUID = 1L;
}
