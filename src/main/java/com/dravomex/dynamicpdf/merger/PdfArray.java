/*
 * Parses a PDF array from raw bytes starting at '[', calling PdfObject.parseObject for each item
 * until ']'. It records where the array starts, where it closes and where the trailing white space
 * ends. Items sit in a growable array that the copy constructor shares with the source rather than
 * duplicating. draw() writes the items in brackets unless the array has been disabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfArray extends PdfObject
{
	/**
	 * The item array starts with room for 4 items and grows fourfold when full: 4, 16, 64 and so
	 * on.
	 */
	private PdfObject[] items = new PdfObject[4];
	private PassthroughDecrypter decrypt;
	private int entryPoint;
	private int exitPoint;
	private int itemOffset;
	private int closePosition;
	private int count = 0;

	protected PdfArray(PdfArray src)
	{
		super(src.getData());
		this.decrypt = src.decrypt;
		this.entryPoint = src.entryPoint;
		this.exitPoint = src.exitPoint;
		this.itemOffset = src.itemOffset;
		this.closePosition = src.closePosition;
		this.items = src.items;
		this.count = src.count;
	}

	PdfArray(PassthroughDecrypter decrypt, byte[] data, int offset)
	{
		super(data);
		this.decrypt = decrypt;
		this.entryPoint = offset;
		// Skips the '[' and any white space or comments. itemOffset is the distance from '[' to
		// the first item; for example, "[ 1" gives 2.
		int position = skipWhiteSpace(offset + 1);
		itemOffset = position - offset;
		
		if (parseFlag != 0)
		{
			position = parseItem(position);	
		}
		

		// The loop tests the byte at each item's getEnd(), so that end must point at the next item
		// or at ']'.
		while (data[position] != ']')
		{
			position = parseItem(position);
		}
		this.closePosition = position;
		position++;

		// exitPoint is the first byte after ']' and any following white space, capped at the data
		// length.
		exitPoint = skipTrailingWhiteSpace(position);
	}

	private int parseItem(int offset)
	{
		if (count == items.length)
		{
			PdfObject[] prevList = items;
			items = new PdfObject[items.length * 4];
			System.arraycopy(prevList, 0, items, 0, prevList.length);
		}
		PdfObject item = parseObject(decrypt, getData(), offset);
		items[count++] = item;
		return item.getEnd();
	}

	public int getStart()
	{
		return entryPoint;
	}

	public PdfObject getItem(int i)
	{
		return items[i];
	}

	public int getEnd()
	{
		return exitPoint;
	}

	public ObjectType getType()
	{
		return ObjectType.ARRAYOBJECT;
	}

	public void draw(DocumentWriter w)
	{
		// A disabled array writes nothing, not even brackets; disabled items inside an enabled
		// array are left to their own draw().
		if (super.isEnabled())
		{
			w.writeArrayOpen();
			drawItems(w);
			w.writeArrayClose();
		}
	}

	public void drawItems(DocumentWriter w)
	{
		int i = 0;
		if (parseFlag != 0 || i < count)
		{
			do
			{
				items[i].draw(w);
				i++;
			}
			while (i < count);
		}
	}

	public int size()
	{
		return count;
	}

	public PdfObject[] getItemArray()
	{
		return items;
	}
	
	public PdfObject[] getitems()
	{
		return items;
	}
}
