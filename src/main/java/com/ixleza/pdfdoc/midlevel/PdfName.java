/*
 * Represents a PDF name as a shared value. fromString hands out one instance per distinct string
 * from a lock-guarded cache, while equality and hashing use the string. toStream writes the name,
 * wrapped in an indirect object definition when the writer holds a reference for this instance.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

@AtalaInternal
public class PdfName implements PdfWritable {
	
	/**
	 * Set only by the private constructor, so a name never changes after creation.
	 */
	private String name;
	
	private PdfName(String name) {
		setName(name);
	}
	
	@Override
	public void toStream(ObjectEntry e, PdfDocumentWriter dw) {
		try
		{
			// When the writer has a reference for this name, the entry is replaced by that
			// reference and the name is written between the definition's begin and end markers.
			if (dw.hasReference(this))
			{
				e = dw.getReference(this);
				PdfWritableObject.writeReferenceDefinitionBegin(this, e, dw);
			}
			PdfWritableObject.writeName(this.getName(), e, dw);
			if (dw.hasReference(this))
			{
				PdfWritableObject.writeReferenceDefinitionEnd(this, e, dw);
			}
		}
		catch (IOException err)
		{
			// Write failures are rethrown as an unchecked PdfException that carries the I/O
			// message.
			throw new PdfException(strings[1] + toString() + strings[0]
					+ err.getMessage());
		}
	}
	
	@Override
	public String toString()
	{
		return getName();
	}

	public final String getName()
	{
		return name;
	}

	private final void setName(String n)
	{
		name = n;
	}	
	
	@Override
	public int hashCode()
	{
		return name.hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		else if(!(obj instanceof PdfName))
			return false;
		
		PdfName that = (PdfName) obj;
		return this.getName().equals(that.getName());
	}
	
	
	static Object lock = new Object();

	static HashMap<String, PdfName> cache = new HashMap<String, PdfName>();

	/**
	 * Holds the lock for the lookup and the insert together, so concurrent callers asking for the
	 * same string get the same instance; entries are never removed.
	 */
	public static PdfName fromString(String name)
	{
		PdfName s = null;
		synchronized(lock)
		{
			s = cache.get(name);
			if (s == null)
			{
				s = new PdfName(name);
				cache.put(name, s);
			}
		}
		return s;
	}

	private static final String strings[];
	static {
		// message strings, XOR-encoded with a repeating five-character key
		String d[] = { "", "" };
		for (int v = 0; v < d.length; v++) {
			char[] n = d[v].toCharArray();
			for (int i = 0; i < n.length; i++) {
				n[i] = (char) (n[i] ^ ((i%5==0)?'P':(i%5==1)?'J':(i%5==2)?';':(i%5==3)?'P':'N'));
			}
			d[v] = new String(n).intern();
		}
		strings = d;
	}
}
