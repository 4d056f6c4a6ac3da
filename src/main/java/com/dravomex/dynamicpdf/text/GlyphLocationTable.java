/*
 * Base for location tables: the constructor sizes an int array to glyphCount, subclass
 * constructors fill it from the table data, and subclasses implement draw.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public abstract class GlyphLocationTable extends RawFontTable
{
	private int[] glyphLocations;

	public GlyphLocationTable(int glyphCount, RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset)
	{
		super(source, tableRecord, tableDirectoryOffset);
		this.glyphLocations = new int[glyphCount];
	}
	
	public abstract void draw(PdfStream glyphDrawer);

	public int[] getGlyphLocations() 
	{
		return this.glyphLocations;
	}
}
