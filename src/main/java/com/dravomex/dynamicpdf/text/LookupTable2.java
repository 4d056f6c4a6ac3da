package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents a font table made of a version, a count and a list of entries.
 */
public class LookupTable2 extends FontTableReader 
{
	private int version;

	private int count;

	
	GlyphComponents[] entries;
	
	/**
	 * Reads the table entries.
	 * @param fileData A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 * @param glyphCount The number of glyphs passed to each entry.
	 */
	LookupTable2(RandomAccessSource fileData, byte[] tableData, int tableOffset, int glyphCount) 
	{
		super(fileData, tableData, tableOffset);

		// Read the table entries
		this.version = super.readUShort(0);
		this.count = super.readUShort(2);
		
		if(this.count <= 0)
		{
			return;
		}
		
		this.entries = new GlyphComponents[this.count];
		
		IntWrapper entryIndex = new IntWrapper(4);
		
		for(int i = 0; i < this.count; i++) 
		{
			this.entries[i] = new GlyphComponents(this, glyphCount, entryIndex);
		}
	}

	
	/**
	 * Gets the table entries.
	 * @return The entries, or null if the table has none.
	 */
	public GlyphComponents[] getEntries()
	{
		return this.entries;
	}

}
