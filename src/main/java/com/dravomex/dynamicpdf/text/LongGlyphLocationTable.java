package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class LongGlyphLocationTable extends GlyphLocationTable
{
    public LongGlyphLocationTable(int glyphCount, RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset)
	{
		super(glyphCount, source, tableRecord, tableDirectoryOffset);
		int i = 0;
		if (GlyphDrawer.forceLoops || i < glyphCount)
		{
			do
			{
				super.getGlyphLocations()[i] = super.readInt(i * 4);
			}
			while (++i < glyphCount);
		}
	}

	@Override
	public void draw(GlyphDrawer glyphDrawer) 
	{
		glyphDrawer.align();
		int tableDataLength = (glyphDrawer.getGlyphOffsets().length + 1) * 4;
		glyphDrawer.addEntry(8, tableDataLength);
		glyphDrawer.reserve(tableDataLength);
		int loca = glyphDrawer.getGlyphDataLength();
		int offset = glyphDrawer.getLength() - 4;
		glyphDrawer.writeIntAt(offset , loca);
		offset-=4;
		// Entries are filled from the last glyph back to the first
		int index = glyphDrawer.getGlyphOffsets().length - 1;
		if (GlyphDrawer.forceLoops || index >= 0)
		{
			do
			{
				if (loca != glyphDrawer.getGlyphOffsets()[index] && glyphDrawer.getGlyphOffsets()[index] >= 0) 
				{
					loca = glyphDrawer.getGlyphOffsets()[index];
				}
				glyphDrawer.writeIntAt(offset, loca);
				offset-=4;
			}
			while (--index >= 0);
		}
	}
}
