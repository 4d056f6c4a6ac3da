package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents a font table that is written as-is to the output.
 */
public class Base642 extends RawFontTable 
{
	/**
	 * Base642 constructor comment.
	 * @param fontFile A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	public Base642(RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);
		
		
	}
	
	/**
	 * Writes the font program table to the output stream.
	 * @param out The output stream PdfStream.
	 */
	public void draw(PdfStream out) 
	{
		out.align();
		out.addEntry(4, super.getData().length);
		out.append(super.getData());
	}
}
