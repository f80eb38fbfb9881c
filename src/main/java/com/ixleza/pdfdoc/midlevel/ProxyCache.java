/*
 * Caches one PageNode proxy per ObjectEntry for a single PdfDocument, creating each proxy on first
 * request and returning that same instance for later requests with an equal key.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache {

	/**
	 * Keyed by ObjectEntry equality; this class never removes entries, so each proxy lives as long
	 * as the cache.
	 */
	private HashMap<ObjectEntry, PageNode> proxies = new HashMap<ObjectEntry, PageNode>();

	private PdfDocument context;
	
	private static final String nullKeyMessage;
	
	// Decodes the error message.
	static {
		char[] chars = "".toCharArray();
		int pos = 0;
		while (pos < chars.length) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 29;
				break;
			case 2:
				key = 39;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 117;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		nullKeyMessage = new String(chars).intern();
	}

	public ProxyCache(PdfDocument doc) {
		this.context = doc;
	}

	public final PageNode getProxy(ObjectEntry objKey) {
		// A null key is rejected before any lookup.
		if (objKey == null) {
			throw new IllegalArgumentException(nullKeyMessage);
		}
		PageNode result = proxies.get(objKey);
		// A miss builds the PageNode with the stored document.
		if (result == null) {
			result = new PageNode(context, objKey);
			proxies.put(objKey,result);
		}
		return result;
	}

}
