package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the common members of the glyph-indexed tables
 * in a TrueType font program.
 */
abstract class AbstractGlyphTable extends FontTableReader 
{
	// One value for each glyph
	private int[] values;

	/**
	 * Read table data and initialize related memebers.
	 * @param glyphCount The number of glyphs in the font.
	 * @param fontFile A RandomAccessSource instance for reading 
	 * this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	AbstractGlyphTable(int glyphCount, RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);

		this.values = new int[glyphCount];
	}

	/**
	 * Gets the per-glyph values of this table.
	 * @return The int[] holding one value for each glyph.
	 */
	int[] getValues() 
	{
		return this.values;
	}

	/**
	 * Writes the table data to the output stream. Method is an abstract and
	 * must be implemented by subclasses.
	 * @param out The output stream.
	 * @param subsetFlags True if writing only the glyphs in the table that are
	 * flagged true in the output stream, false if writing the whole table.
	 */
	abstract void write(PdfStream out, boolean subsetFlags);
}
