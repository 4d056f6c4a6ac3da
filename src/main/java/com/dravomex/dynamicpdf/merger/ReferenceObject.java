package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents an indirect reference ("n g R") read from a PDF document.
 */
public class ReferenceObject extends PdfObject
{
	private PdfDocument document;
	private int start;
	private int end;
	private int objectNumber;
	private int generation;

	/**
	 * Reads "n g R" starting at offset as decimal digits, e.g. "12 0 R" gives object 12,
	 * generation 0.
	 */
	ReferenceObject(PdfDocument document, byte[] data, int offset)
	{
		super(data);
		this.document = document;
		this.start = offset;
		int i = offset;
		while (isNumber(i))
		{
			objectNumber = objectNumber * 10 + (data[i] - '0');
			i++;
		}
		i = skipWhiteSpace(i);
		while (isNumber(i))
		{
			generation = generation * 10 + (data[i] - '0');
			i++;
		}
		// Assumes the 'R' follows directly after the generation and its white space.
		i = skipWhiteSpace(i);
		// skip the 'R'
		this.end = skipTrailingWhiteSpace(i + 1);
	}

	/**
	 * Gets the number of the referenced object.
	 * @return the object number.
	 */
	public int getObjectNumber()
	{
		return objectNumber;
	}

	/**
	 * Gets the generation number of the referenced object.
	 * @return the generation number.
	 */
	public int getGeneration()
	{
		return generation;
	}

	/**
	 * Gets the document the reference was read from.
	 * @return the document.
	 */
	public PdfDocument getDocument()
	{
		return document;
	}

	/**
	 * Gets the cross reference entry of the referenced object.
	 * @return the entry, or null if the object number is out of range.
	 */
	public PdfObjectHolder getTarget()
	{
		// The generation number plays no part in the lookup.
		return document.getObjectStore().getIndirectObject(objectNumber);
	}

	@Override
	public PdfObject resolve(ContentSource s)
	{
		PdfObjectHolder target = getTarget();
		if (target == null)
			return null;
		// Resolves the loaded object again, so a reference to another reference is followed to its
		// end.
		return target.loadObject(s).resolve(s);
	}

	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return end;
	}

	@Override
	public ObjectType getType()
	{
		return ObjectType.REFERENCEOBJECT;
	}

	@Override
	public void draw(DocumentWriter w)
	{
		if (!isEnabled())
			return;
		PdfObjectHolder target = getTarget();
		// A reference to a missing object is written as null, so the output still parses.
		if (target == null)
			w.writeNull();
		else
			target.drawReference(w);
	}

	/**
	 * Writes a reference to the imported copy of the referenced object.
	 * @param w the writer.
	 */
	public void writeTo(DocumentWriter w)
	{
		PdfObjectHolder target = getTarget();
		if (target == null)
			w.writeNull();
		else
			target.write(w);
	}
}
