package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class ShortGlyphLocationTable extends GlyphLocationTable
{
	public ShortGlyphLocationTable(int glyphCount, RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset) 
	{
		super(glyphCount, source, tableRecord, tableDirectoryOffset);
		// Short entries store half the actual offset
		int i = 0;
		if (GlyphDrawer.forceLoops || i < glyphCount)
		{
			do
			{
				super.getGlyphLocations()[i] = 2 * super.readUShort(i * 2);
			}
			while (++i < glyphCount);
		}
	}

	@Override
	public void draw(GlyphDrawer glyphDrawer) 
	{
		glyphDrawer.align();
		int tableDataLength = (glyphDrawer.getGlyphOffsets().length + 1) * 2;
		glyphDrawer.addEntry(8, tableDataLength);
		glyphDrawer.reserve(tableDataLength);
		int loca = glyphDrawer.getGlyphDataLength();
		int offset = glyphDrawer.getLength() - 2;
		glyphDrawer.writeShortAt(offset , loca / 2);
		offset-=2;
		int index = glyphDrawer.getGlyphOffsets().length - 1;
		if (GlyphDrawer.forceLoops || index >= 0)
		{
			do
			{
				if (loca != glyphDrawer.getGlyphOffsets()[index] && glyphDrawer.getGlyphOffsets()[index] >= 0) 
				{
					loca = glyphDrawer.getGlyphOffsets()[index];
				}
				glyphDrawer.writeShortAt(offset, loca / 2);
				offset-=2;
			}
			while (--index >= 0);
		}
		glyphDrawer.align();
	}
}
