/*
 * A list type for table directory entries that adds nothing to ArrayList.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

@AtalaInternal
public class TableDirectoryList extends ArrayList<TableDirectory> {
    private static final long serialVersionUID = 1L;
}
