package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the hmtx table in a TrueType font program.
 */
public class HorizontalMetricsTable extends FontTableReader 
{
	private short lastAdvance;

	private int numGlyphs;

	private short[] advances;

	private short unitsPerEm;

	/**
	 * Read table data and initialize the hmtx table.
	 * @param advances The number of advance values to be retrieved.
	 * @param unitsPerEm The number of font units that defines the em box.
	 * @param glyphCount The number of glyphs.
	 * @param fontFile A RandomAccessSource instance for reading 
	 * this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	HorizontalMetricsTable(int advances, short unitsPerEm, int glyphCount, RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);

		this.unitsPerEm = unitsPerEm;
		this.numGlyphs = glyphCount;
		
		this.lastAdvance = this.advanceWidth(glyphCount - 1);
		
		this.advances = new short[advances];
		for(int i = 0; i < advances; i++) 
		{
			this.advances[i] = this.advanceWidth(i);
		}
	}
	
	/**
	 * Called internally to get the advance width.
	 * @param i The glyph index.
	 * @return The advace width.
	 */
	private short advanceWidth(int i) 
	{
		// Adjust advance point to emSquare
		return (i >= this.numGlyphs ? this.lastAdvance : (short)((super.readUShort(i * 4) * 1000 + this.unitsPerEm / 2) / this.unitsPerEm));
	}
	
	/**
	 * Writes the table data to the output stream.
	 * @param stream The output stream.
	 */
	void write(PdfStream stream) 
	{
		stream.align();
		
		stream.addEntry(2, super.getTableData().length);
		stream.append(super.getTableData());
	}
	
	/**
	 * Retrieves the advance values.
	 * @return The advance values.
	 */
	public short[] getAdvances() 
	{
		return this.advances;
	}
}
