package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the head table in a TrueType font program.
 */
public class HeadTable extends FontTableReader 
{
	private short boundingBoxLeft;

	private short boundingBoxRight;
	
	private short boundingBoxTop;

	private short boundingBoxBottom;
	
	private short unitsPerEm;
	
	private boolean longIndexOffsets = true; // False when indexToLocFormat is 0
	
	/**
	 * Read table data and initialize the head table.
	 * @param fontFile A RandomAccessSource instance for reading 
	 * this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	HeadTable(RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);
		
		// Read the table entries
		this.unitsPerEm = (short)readUShort(18);
		this.boundingBoxLeft = (short)((this.readShortValue(36) * 1000F - this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxBottom = (short)((this.readShortValue(38) * 1000F - this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxRight = (short)((this.readShortValue(40) * 1000F + this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxTop = (short)((this.readShortValue(42) * 1000F + this.unitsPerEm / 2) / this.unitsPerEm);
	
		int indexToLocFormat = readUShort(50);
		if (indexToLocFormat == 0){
			longIndexOffsets = false;
		}
	}

	/**
	 * Writes the table data to the output stream.
	 * @param stream The output stream.
	 */
	void write(PdfStream stream) 
	{
		stream.align();
		stream.addEntry(0, super.getTableData().length);
		stream.append(super.getTableData());
	}

	/**
	 * Retrieves the number of font units that defines the size of the em box.
	 * @return The number of font units that defines the size of the em box.
	 */
	short getUnitsPerEm() 
	{
		return this.unitsPerEm;
	}
	
	/**
	 * Gets the font bounding box X minimum value normalized to a 1000 unit per em square.
	 * This region defines the minimum bounding rectangle enclosing all glyph bodies for 
	 * the font. 
	 * @return The font bounding box X minimum value normalized to a 1000 unit per em square.
	 */
	public short getBoundingBoxLeft() 
	{
		return this.boundingBoxLeft;
	}

	/**
	 * Gets the font bounding box Y minimum value normalized to a 1000 unit per em square.
	 * This region defines the minimum bounding rectangle enclosing all glyph bodies for 
	 * the font. 
	 * @return  The font bounding box Y minimum value normalized to a 1000 unit per em square.
	 */
	public short getBoundingBoxBottom() 
	{
		return this.boundingBoxBottom;
	}
	
	/**
	 * Gets the font bounding box X maximum value normalized to a 1000 unit per em square.
	 * This region defines the minimum bounding rectangle enclosing all glyph bodies for 
	 * the font.
	 * @return The font bounding box X maximum value normalized to a 1000 unit per em square.
	 */
	public short getBoundingBoxRight() 
	{
		return this.boundingBoxRight;
	}

	/**
	 * Gets the font bounding box Y maximum value normalized to a 1000 unit per em square.
	 * This region defines the minimum bounding rectangle enclosing all glyph bodies for 
	 * the font. 
	 * @return The font bounding box Y maximum value normalized to a 1000 unit per em square.
	 */
	public short getBoundingBoxTop() 
	{
		return this.boundingBoxTop;
	}

	/**
	 * Gets whether the loca table uses long offsets.
	 * 
	 * @return true if the loca table uses long offsets.
	 */
	boolean getLongIndexOffsets(){
		return this.longIndexOffsets;
	}
}
