package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Represents a font program table that is written as-is to the output.
 */
public class FontProgramTable extends RawFontTable 
{
	/**
	 * FontProgramTable constructor comment.
	 * @param fontData A RandomAccessSource instance for reading
	 * this table.
	 * @param tableData The font program table data.
	 * @param tableOffset  The offset to the font program table data.
	 */
	public FontProgramTable(RandomAccessSource fontData, byte[] tableData, int tableOffset) 
	{
		super(fontData, tableData, tableOffset);		
	}
	
	/**
	 * Writes the font program table to the output stream.
	 * @param out The output stream PdfStream.
	 */
	public void draw(PdfStream out) 
	{
		out.align();
		
		out.addEntry(3, super.getData().length);
		out.append(super.getData());
	}
}
