/*
 * Reads a PDF cross-reference stream row by row into a CrossReferenceTable. The W array gives the
 * byte widths of the three fields, and each field is read as a big-endian unsigned integer at a
 * fixed offset within the bytes getData() returns. process() walks the Index array's (first,
 * count) pairs, or without one the numbers 0 to objectNumber - 1. readEntry fetches a fresh row
 * for each number, so getData() must yield rows in stream order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

abstract class XRefStreamParser
{
	private int dataOffset;
	private int field2Offset;
	private int field3Offset;
	private int endOffset;
	private PdfArray index;
	private byte[] data = null;
	private int objectNumber;
	private int field3Width;
	private int field2Width;
	private int field1Width;

	XRefStreamParser(int objectNumber, PdfArray index, PdfArray w,
			int dataOffset)
	{
		this.objectNumber = objectNumber;
		this.index = index;
		this.field1Width = ((NumberObject) w.getItem(0)).getInt();
		this.field2Width = ((NumberObject) w.getItem(1)).getInt();
		this.field3Width = ((NumberObject) w.getItem(2)).getInt();
		// Widths must be non-negative, and their sum with dataOffset must fit an int because the
		// offsets below use int arithmetic.
		if (field1Width < 0 || field2Width < 0 || field3Width < 0
				|| (long) dataOffset + field1Width + field2Width + field3Width > Integer.MAX_VALUE)
		{
			throw new GeneratorException("Invalid cross-reference stream field widths.");
		}
		this.dataOffset = dataOffset;
		// Fields sit back to back: widths 1, 2, 1 with dataOffset 0 put field 2 at 1 and field 3
		// at 3, with the row ending at 4.
		this.field2Offset = this.dataOffset + this.field1Width;
		this.field3Offset = this.field2Offset + this.field2Width;
		this.endOffset = this.field3Offset + this.field3Width;
	}

	private int toUnsigned(byte b)
	{
		int r = b;
		if (r < 0)
		{
			r = r + 256;
		}
		return r;
	}

	private int readInt(int start, int length)
	{
		// Bytes are accumulated most significant first, so 0x01 0x2C gives 300.
		int end = start + length;
		int i = start + 1;
		int r = toUnsigned(data[start]);

		// Big-endian
		if (PdfObject.parseFlag != 0 || i < end)
		{
			do
			{
				r = r << 8;
				r = r | toUnsigned(data[i]);
			}
			while (++i < end);
		}
		return r;
	}

	private void readEntry(int i, CrossReferenceTable table)
	{
		data = getData();

		// The three fields are read only after getData(), so they all come from the same row.
		int type = readType();
		int field2 = readField2();
		int field3 = readField3();

		// Per the PDF format, type 1 is an in-use entry whose field 2 is a byte offset. Type 2 is
		// a compressed entry whose fields give the containing object stream and the index within
		// it. Type 0 and unknown types record nothing.
		switch (type)
		{
		case 1:
			table.setInUseEntry(new InUseXRefEntry(i, table.getDocument(), field2 ), i);
			break;
		case 2:
			table.setCompressedEntry(new CompressedXRefEntry(i, table.getDocument(), field2, field3 ),
					i);
			break;
		default:
			break;
		}
	}

	private int readType()
	{
		int r;
		// A zero-width type field defaults to 1 (in use), as the cross-reference stream format
		// specifies.
		if (field1Width == 0)
		{
			r = 1;
		}
		else
		{
			r = readInt(dataOffset, field1Width);
		}
		return r;
	}

	private int readField2()
	{
		int r = readInt(field2Offset, field2Width);
		return r;
	}

	private int readField3()
	{
		int r;
		// A zero-width third field reads as 0.
		if (field3Width == 0)
		{
			r = 0;
		}
		else
		{
			r = readInt(field3Offset, field3Width);
		}
		return r;
	}

	void process(CrossReferenceTable c)
	{
		// Without an Index array, capacity is ensured for objectNumber entries before rows 0 to
		// objectNumber - 1 are read.
		if (index == null)
		{
			// Without an index, entries run from 0 to the object count.
			c.ensureCapacity(objectNumber);
			for (int i = 0; i < objectNumber; i++)
			{
				readEntry(i, c);
			}
		}
		else
		{
			for (int indexOffset = 0; indexOffset < index.size();)
			{
				// Index holds (first, count) pairs; for example, [0 3 10 2] reads rows for objects
				// 0, 1, 2, 10 and 11.
				int i = ((NumberObject) index.getItem(indexOffset++)).getInt();
				int count = ((NumberObject) index.getItem(indexOffset++))
						.getInt();
				// The long arithmetic keeps first + count - 1 from overflowing, and a count of 0
				// gives stop = first - 1, so no rows are read.
				if (i < 0 || count < 0 || (long) i + count - 1 > Integer.MAX_VALUE)
				{
					throw new GeneratorException("Invalid cross-reference stream index.");
				}
				int stop = i + count - 1;
				// Capacity is ensured for the highest number in the range before any of its rows
				// is set.
				c.ensureCapacity(stop);
				while (i <= stop)
				{
					readEntry(i, c);
					i++;
				}
			}
		}
	}

	protected int getEndOffset()
	{
		return endOffset;
	}

	protected abstract byte[] getData();
}
