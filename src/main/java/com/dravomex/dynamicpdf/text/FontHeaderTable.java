package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents the head table in a TrueType font program.
 */
public class FontHeaderTable extends RawFontTable 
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
	public FontHeaderTable(RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);
		boolean guard = PdfStream.guardFlag;
		
		// Read the table entries
		this.unitsPerEm = (short)readUShort(18);
		this.boundingBoxLeft = (short)((this.readShort(36) * 1000F - this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxBottom = (short)((this.readShort(38) * 1000F - this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxRight = (short)((this.readShort(40) * 1000F + this.unitsPerEm / 2) / this.unitsPerEm);
		this.boundingBoxTop = (short)((this.readShort(42) * 1000F + this.unitsPerEm / 2) / this.unitsPerEm);
	
		int indexToLocFormat = readUShort(50);
		if (indexToLocFormat == 0){
			this.longIndexOffsets = false;
		}
		if(guard) {
			Resource.defaultCounter++;
		}
	}
	
	/**
	 * Writes the table data to the output stream.
	 * @param out The output stream PdfStream.
	 */
	public void draw(PdfStream out)
	{
		out.align();  
		out.addEntry(0, super.getData().length);
		out.append(super.getData());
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
	 * Gets values indicating whether loca table offset values used by
	 * the font are in long or short format.
	 * @return True if long loca table values are used by this font, 
	 * and false if short loca table values are used.
	 */
	public boolean getLongIndexOffsets()
	{
		return this.longIndexOffsets;
	}
	
	/**
	 * Number of font units that defines the em box.
	 * @return  The number of font units that defines the em box.
	 */
	public short getUnitsPerEm() 
	{
		return this.unitsPerEm;
	}
}
