/*
 * Holds one subtable in one of three layouts chosen by a format byte and serializes it into a
 * StreamBuffer. Format 0 keeps a flat int array of glyph ids, written as 2-byte values. Format 1
 * and any other format keep IntPair entries, each written as a 2-byte first value followed by a
 * 1-byte or 2-byte second value. size() predicts the byte count writeTo produces for formats 0, 1
 * and 2, and maxGlyphId() scans the same data. Entries arrive one at a time through addEntry or as
 * a whole array through setEntries.
 */
package com.dravomex.dynamicpdf.text;

class CmapSubtable 
{
	/**
	 * Read only when the format is 0.
	 */
	private int[] glyphIds;
	
	/**
	 * Starts as an empty array so that the first addEntry call has something to copy from.
	 */
	private IntPair[] entries = new IntPair[0];
	
	/**
	 * Counts only the appends made by addEntry; setEntries replaces the array without changing
	 * this count.
	 */
	private int entryCount = 0;
	
	private byte format;
	
	CmapSubtable(byte format)
	{
		this.format = format;
	}

	int size()
	{
		// One byte for the format itself, which is also the result when the array used by the
		// format is null.
		int size = 1;
		if (format == 0 && glyphIds != null) 
		{
			size = 2 * glyphIds.length + 1;
		}
		else if ((format == 1 || format == 2) && entries != null) 
		{
			// Example: format 1 with 5 entries gives 3*5+1 = 16 bytes, and format 2 with 5 entries
			// gives 4*5+1 = 21.
			size = (format==1 ? 3 * entries.length + 1 : 4 * entries.length + 1);
		}
		return size;
	}
	
	void setFormat(byte format) 
	{
		this.format = format;
	}

	void addEntry(IntPair entry) 
	{
		// Each call allocates a new array one slot longer and copies the old one, so n calls copy
		// O(n²) elements in total.
		IntPair[] newEntries = new IntPair[entryCount + 1];
		System.arraycopy(entries, 0, newEntries, 0, entries.length);
		entries = newEntries;
		entries[entryCount++] = entry;
	}

	void writeTo(StreamBuffer stream) 
	{
		int i = 0;
		// loopMode is a shared static; with 0 each loop runs only over a non-empty array, while a
		// nonzero value enters the body once before the length test.
		int loopMode = OpenTypeFontProgram.loopMode;
		// The format byte leads, matching the 1 that size() adds.
		stream.writeByte(format);
		if (format == 0) 
		{
			if (loopMode != 0 || i < glyphIds.length)
			{
				do
				{
					stream.writeShort(glyphIds[i]);
					i++;
				}
				while (i < glyphIds.length);
			}
		}
		else if (format == 1) 
		{
			if (loopMode != 0 || i < entries.length)
			{
				do
				{
					stream.writeShort(entries[i].getFirst());
					// The cast keeps only the low 8 bits of the second value.
					stream.writeByte((byte) entries[i].getSecond());
					i++;
				}
				while (i < entries.length);
			}
		}
		else 
		{
			if (loopMode != 0 || i < entries.length)
			{
				do
				{
					// Format 2, and any format other than 0 or 1, writes both values as 2-byte
					// shorts.
					stream.writeShort(entries[i].getFirst());
					stream.writeShort(entries[i].getSecond());
					i++;
				}
				while (i < entries.length);
			}
		}
	}

	void setGlyphIds(int[] glyphIds) 
	{
		this.glyphIds = glyphIds;
	}

	void setEntries(IntPair[] entries) 
	{
		this.entries = entries;
	}

	int maxGlyphId() 
	{
		int i = 0;
		int loopMode = OpenTypeFontProgram.loopMode;
		// Because it starts at 0, null or empty data and all-negative values yield 0.
		int maxGlyphId = 0;
		if (format == 0) 
		{
			if (glyphIds != null) 
			{
				if (loopMode != 0 || i < glyphIds.length)
				{
					do
					{
						if (maxGlyphId < glyphIds[i])
						{
							maxGlyphId = glyphIds[i];
						}
						i++;
					}
					while (i < glyphIds.length);
				}
			}
		}
		else 
		{
			if (entries != null) 
			{
				if (loopMode != 0 || i < entries.length)
				{
					do
					{
						// For pairs the result is the largest first+second; example (10,5) and
						// (3,20) give 15 and 23, so 23.
						if (maxGlyphId < entries[i].getFirst() + entries[i].getSecond())
						{
							maxGlyphId = entries[i].getFirst() + entries[i].getSecond();
						}
						i++;
					}
					while (i < entries.length);
				}
			}
		}
		return maxGlyphId;
	}

	byte getFormat() 
	{
		return this.format;
	}

    int getEntryCount() 
    {
		return entryCount;
	}

	int[] getGlyphIds() 
	{
		return this.glyphIds;
	}

	IntPair[] getEntries() 
	{
		return this.entries;
	}
}
