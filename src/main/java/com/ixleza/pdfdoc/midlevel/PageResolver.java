/*
 * Once the catalog is complete, repoints an action's destination at the written page whose source
 * proxy matches it, or drops the action when no page matches. Only catalog-complete events sent by
 * a MidPdfWriteContext are handled, and the memo is released for writing afterward.
 */
package com.ixleza.pdfdoc.midlevel;

/**
 * Once the catalog is complete, points an action's destination at the
 * matching page of the written document.
 */
class PageResolver implements EventTask<CatalogMemo> {
    final CatalogMemo memo;
    private static final String STRING = decode("");

    private PageResolver(CatalogMemo memo)
    {
        this.memo = memo;
    }	
	
    @Override
    public boolean task(CloneServices services, DocumentEvent<CatalogMemo> e) {
    	// Returning false marks the event as not handled by this task.
    	if (e.eventType != CloneEvent.CATALOG_COMPLETE)
    		return false;
    	CatalogMemo memo = e.memo;
    	ActionContext a = (ActionContext)memo.getA();
		if (!(e.sender instanceof MidPdfWriteContext)) {
			throw new IllegalArgumentException(STRING);
		}
		MidPdfWriteContext writer = (MidPdfWriteContext)e.sender;
		boolean found = false;
		// Only the first matching page is used; the loop stops at it.
		for ( PageNode n : writer.getPages().getKids()) {
			if (n.getSourceProxy().equals(a.getD().getPage())) {
				a.getD().setPage(n);
				found = true;
				break;
			}
		}
		// No matching page: drop the action.
		if (!found)
			memo.setA(null);

    	// Delayed writing is turned off only after the destination is rewritten or the action
    	// dropped.
    	e.memo.setDelayWriting(false);
    	return true;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 113;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
}
