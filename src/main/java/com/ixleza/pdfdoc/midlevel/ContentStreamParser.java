/*
 * Interprets a stream of PDF tokens as a small stack machine. run() pulls tokens from a
 * ContentScanner and turns each into a PdfObject through the procs resolver. It pushes operands
 * and lets procedure objects execute against this parser. Procedures work on the operand stack
 * through pop, popAs, index, dup, exch and the mark methods, and may end the loop by being
 * terminal or by calling setIsTerminal. load and loadFromSpecific read one indirect object, either
 * from an object stream or by running a nested parser over the shared ImageInputStream, and cache
 * the result in its xref entry.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class ContentStreamParser
{

	/**
	 * Shared with the nested parsers and scanners created by load and loadFromSpecific, so they
	 * all read from the same underlying stream.
	 */
	ImageInputStream stream;
	private ArrayList<PdfObject> operands;
	/**
	 * Number of procedure bodies currently being executed; execProcBegin and execProcEnd change
	 * it, and inExecProc reads it.
	 */
	int procDepth;

	ContentScanner scanner;

	/**
	 * Resolver used by getObjectFromToken to map tokens to objects such as procedures; setProcs
	 * can replace it.
	 */
	ObjectResolver procs = PdfDocument.getProcs();

	PdfPage page = null;
	PdfDocument document = null;
	/**
	 * One-shot flag set by setIsTerminal; run() clears it when it returns true, so the same parser
	 * can be run again.
	 */
	boolean terminal = false;

	private static final String[] strings;
	static
	{
		// message strings, XOR-encoded with a repeating five-character key
		String[] d = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int v = 0; v < d.length; v++)
		{
			char[] n = d[v].toCharArray();
			for (int i = 0; i < n.length; i++)
			{
				n[i] = (char) (n[i] ^ ((i % 5 == 0) ? 'f' : (i % 5 == 1) ? ',' : (i % 5 == 2) ? 's' : (i % 5 == 3) ? '?' : 'w'));
			}
			d[v] = new String(n).intern();
		}
		strings = d;
	}

	public ContentStreamParser(PdfDocument document, ImageInputStream stream)
	{
		this.document = document;
		operands = new ArrayList<PdfObject>();
		procDepth = 0;
		this.stream = stream;
		scanner = new ContentScanner(this.stream);
	}

	/**
	 * Returns true only when a terminal procedure ends the loop. It returns false at the end of
	 * the tokens, on an IOException, or when propagateError reports a token that yields no object.
	 * Comment tokens are skipped and never reach the stack.
	 */
	public final boolean run()
	{
		try
		{
			for (;;)
			{
				Token t = scanner.getToken();
				if (t == null)
				{
					return false;
				}

				if (t.getTokenType() == TokenType.COMMENT)
				{
					continue;
				}

				PdfObject o = getObjectFromToken(t);
				if (o == null)
				{
					if (propagateError())
					{
						return false;
					}
				}

				PdfObjectType type = o.getType();

				if (type == PdfObjectType.PROCEDURE)
				{
					PdfProcedure proc = (PdfProcedure) o;
					// Inside a procedure body, procedure tokens with non-empty text are pushed as
					// operands for later instead of running; otherwise they execute immediately.
					if (inExecProc() && !t.getText().equals(""))
					{
						push(o);
					}
					else
					{
						proc.execute(this);
					}
					if (proc.isTerminal())
						return true;
					if (terminal)
					{
						terminal = false;
						return true;
					}
				}
				else
				{
					push(o);
				}
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Returning true makes run() stop on a token that yields no object; subclasses may override
	 * this.
	 */
	protected boolean propagateError()
	{
		return true;
	}

	protected final PdfObject getObjectFromToken(Token t)
	{
		return PdfObject.fromToken(t, procs);
	}

	public final void setIsTerminal()
	{
		terminal = true;
	}

	public int depth()
	{
		return operands.size();
	}

	/**
	 * The top of the stack is the end of the list; an empty stack throws PdfParseException.
	 */
	public final PdfObject pop()
	{
		int top = depth();
		if (top == 0)
			throw new PdfParseException(strings[10]);
		return operands.remove(top - 1);
	}

	/**
	 * Checks the type of the top operand without removing it, so a mismatch leaves the stack
	 * unchanged.
	 */
	public final PdfObject popAs(PdfObjectType t)
	{
		PdfObject top = index(0);
		if (top.getType() == t)
			return pop();
		else
			throw new PdfException(strings[0] + t.toString() + strings[1] + top.getType().toString());
	}

	public final void push(PdfObject o)
	{
		operands.add(o);
	}

	/**
	 * Index 0 is the top: with operands [a, b, c], index(0) is c and index(2) is a; an index at or
	 * past the depth throws.
	 */
	public PdfObject index(int i)
	{
		int top = depth();
		if (i >= top)
			throw new PdfParseException(strings[11]);
		return operands.get(top - i - 1);
	}

	public final void dup()
	{
		push(index(0));
	}

	/**
	 * Swaps the top two operands: [x, a, b] becomes [x, b, a].
	 */
	public final void exch()
	{
		int top = depth();
		if (top < 2)
			throw new PdfParseException(strings[2]);
		PdfObject a = pop();
		PdfObject b = pop();
		push(a);
		push(b);
	}

	/**
	 * Returns how many operands lie above the nearest mark of the given type, or -1 if there is
	 * none. Marks of other types count as ordinary operands. Example: [mark, 1, 2] gives 2.
	 */
	public final int countToMark(MarkType type)
	{
		int top = depth();

		for (int i = 0; i < top; i++)
		{
			PdfObject o = operands.get(top - i - 1);
			if (o.getType() == PdfObjectType.MARK)
			{
				PdfMark mark = (PdfMark) o;
				if (mark.getMarkType() == type)
					return i;
			}
		}

		return -1;
	}

	public final PdfObject[] popThroughMark(MarkType type)
	{
		int count = countToMark(type);
		if (count < 0)
			throw new PdfParseException(strings[3] + type.toString());
		PdfObject[] args = new PdfObject[count];

		// Fills the array from its end so that it keeps stack order: with [mark, 1, 2], args is
		// [1, 2].
		for (int i = count - 1; i >= 0; i--)
		{
			args[i] = pop();
		}

		pop(); // pop the mark.
		return args;
	}

	public final void execProcBegin()
	{
		procDepth++;
	}

	public final void execProcEnd()
	{
		// The check runs after the decrement, so an end without a matching begin throws.
		procDepth--;
		if (procDepth < 0)
			throw new PdfParseException(strings[18]);
	}

	public final boolean inExecProc()
	{
		return (procDepth > 0);
	}

	/**
	 * Throws IllegalArgumentException for a null or free entry, where load returns null; otherwise
	 * it follows the same steps as load.
	 */
	public PdfObject loadFromSpecific(ObjectEntry e, boolean allowNull) throws IOException
	{
		if (e == null || e.getIsFree())
			throw new IllegalArgumentException(strings[6]);

		ImageInputStream iis = this.stream;
		long initPos = this.stream.getStreamPosition();
		// are we already loaded?
		if (e.getObj() != null)
			return e.getObj();
		PdfObject data;
		ContentScanner scan = new ContentScanner(iis);
		// An entry with a stream ID lives inside a compressed object stream; that stream is
		// fetched through the document and asked for this object.
		if (e.getStreamID() != -1)
		{
			PdfObjectStream objStream = (PdfObjectStream) document.getObject(e.getStreamID(), e.getGeneration(), PdfObjectStream.class);
			data = objStream.getObjectById(e.getID(), document);
		}
		else
		{
			// Otherwise the shared stream is positioned at the entry's offset, and a nested parser
			// reads from there. The top of its stack must be an OBJECT_DEF whose ID matches the
			// entry.
			ContentStreamParser cp = new ContentStreamParser(document, iis);
			scan.seekTo(e.getOffset());

			try
			{
				cp.run();
				data = cp.pop();
			}
			catch (Exception ex)
			{
				throw new PdfParseException(strings[9]);
			}

			if (data.getType() != PdfObjectType.OBJECT_DEF)
			{
				throw new PdfException(strings[5] + data + strings[8] + e.getID() + strings[4]);
			}

			PdfIndirectObject io = (PdfIndirectObject) data;
			if (io.getId() != e.getID())
			{
				throw new PdfParseException(String.format(strings[7], e.getID(), io.getId()));
			}

		}
		// The unwrapped object is cached in the entry, so later calls return it at the early
		// check.
		e.setObj(((PdfIndirectObject) data).getObject(null));
		// Restores the stream position saved at the start, so the caller's own scanning continues
		// where it left off.
		scan.seekTo(initPos);

		return e.getObj();
	}

	/**
	 * Looks the entry up by object number and generation in the document's xref table; a missing
	 * or free entry gives null.
	 */
	public final PdfObject load(int objNum, int generation, boolean allowNull) throws IOException
	{
		ImageInputStream iis = this.stream;
		long initPos = this.stream.getStreamPosition();

		ObjectEntry e = document.getXrefTable().get(objNum, generation);

		if (e == null || e.getIsFree())
			return null;

		// are we already loaded?
		if (e.getObj() != null)
			return e.getObj();
		PdfObject data;
		ContentScanner scan = new ContentScanner(iis);

		if (e.getStreamID() != -1)
		{
			PdfObjectStream objStream = (PdfObjectStream) document.getObject(e.getStreamID(), e.getGeneration(), PdfObjectStream.class);
			data = objStream.getObjectById(objNum, document);
		}
		else
		{
			ContentStreamParser cp = new ContentStreamParser(document, iis);
			scan.seekTo(e.getOffset());

			try
			{
				cp.run();
				data = cp.pop();
			}
			catch (Exception ex)
			{
				throw new PdfParseException(strings[12] + ex.getMessage());
			}

			if (data.getType() != PdfObjectType.OBJECT_DEF)
			{
				throw new PdfException(strings[15] + data + strings[17] + objNum + strings[14]);
			}

			PdfIndirectObject io = (PdfIndirectObject) data;
			if (io.getId() != e.getID())
			{
				throw new PdfParseException(strings[13] + e.getID() + strings[16] + io.getId() + "");
			}

		}
		e.setObj(((PdfIndirectObject) data).getObject(null));
		scan.seekTo(initPos);

		return e.getObj();
	}

	public ContentScanner getScanner()
	{
		return scanner;
	}

	public ObjectResolver getProcs()
	{
		return procs;
	}

	public final void setProcs(ObjectResolver resolver)
	{
		procs = resolver;
	}

	public final PdfPage getPage()
	{
		return page;
	}

	public final void setPage(PdfPage p)
	{
		page = p;
	}

	public final PdfDocument getDocument()
	{
		return document;
	}

	public final void setDocument(PdfDocument doc)
	{
		document = doc;
	}

	/**
	 * Asks scope s first; the page is consulted only when s is null or lacks the resource, and the
	 * result is null if neither has it.
	 */
	public Object getResource(PdfResourceLookup s, ResourceType res, String name)
	{
		Object ret = null;
		if (s != null)
			ret = s.getResource(res, name);
		if (ret != null)
			return ret;
		if (page != null)
		{

			ret = page.getResource(res, name);
		}

		return ret;
	}

	/**
	 * Uses the same fallback order as getResource, but for a whole resource class.
	 */
	public Object getResourceClass(PdfResourceLookup s, ResourceType res)
	{
		Object ret = null;
		if (s != null)
			ret = s.getResourceClass(res);
		if (ret != null)
			return ret;
		if (page != null)
		{

			ret = page.getResourceClass(res);
		}

		return ret;
	}
}
