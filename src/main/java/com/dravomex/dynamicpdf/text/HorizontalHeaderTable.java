package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the hhea table in a TrueType font program.
 */
class HorizontalHeaderTable extends FontTableReader 
{
	private short ascender;

	private short descender;

	private short lineGap;

	private int numberOfHMetrics;

	/**
	 * Read table data and initialize the hhea table.
	 * @param unitsPerEm The number of font units that defines the em box.
	 * @param fontData A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	HorizontalHeaderTable(short unitsPerEm, RandomAccessSource fontData, byte[] tableData, int tableOffset) 
	{
		super(fontData, tableData, tableOffset);

		// Read the table entries
		this.ascender = (short)((this.readShortValue(4) * 1000F + unitsPerEm / 2) / unitsPerEm);
		this.descender = (short)((this.readShortValue(6) * 1000F - unitsPerEm / 2) / unitsPerEm);
		this.lineGap = (short)((this.readShortValue(8) * 1000F - unitsPerEm / 2) / unitsPerEm);
		this.numberOfHMetrics = this.readUShort(34);
	}

	/**
	 * Writes the table data to the output stream.
	 * @param stream The output stream.
	 */
	void write(PdfStream stream) 
	{
		stream.align();
		stream.addEntry(1, super.getTableData().length);
		stream.append(super.getTableData());
	}

	/**
	 * Gets the ascender normalized to a 1000 unit per em square.
	 * @return The ascender.
	 */
	short getAscender() 
	{
		return this.ascender;
	}

	/**
	 * Gets the descender normalized to a 1000 unit per em square.
	 * @return The descender.
	 */
	short getDescender() 
	{
		return this.descender;
	}

	/**
	 * Gets the line gap normalized to a 1000 unit per em square.
	 * @return The line gap.
	 */
	short getLineGap() 
	{
		return this.lineGap;
	}

	/**
	 * Gets the number of horizontal metrics.
	 * @return The number of horizontal metrics.
	 */
	int getNumberOfHMetrics() 
	{
		return this.numberOfHMetrics;
	}
}
