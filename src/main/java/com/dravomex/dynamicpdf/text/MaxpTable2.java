/*
 * Reads a glyph count from offset 4 of a font table and, in draw, aligns a PdfStream, records
 * entry 5 with the table length and appends the bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class MaxpTable2 extends RawFontTable
{
	private int numberOfGlyphs;
	
	public MaxpTable2(RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset) 
	{
		super(source, tableRecord, tableDirectoryOffset);
		this.numberOfGlyphs = super.readUShort(4);
	}

	public void draw(PdfStream glyphDrawer) 
	{
		glyphDrawer.align();
		glyphDrawer.addEntry(5,super.getData().length);
		glyphDrawer.append(super.getData());
	}
	
	public int getNumberOfGlyphs() 
	{
		return this.numberOfGlyphs;
	}
}
