/*
 * Short-form location table: the constructor reads glyphCount 2-byte values and doubles them, and
 * draw writes 2-byte entries holding halved offsets, realigning the stream afterwards.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class ShortGlyphLocationTable extends GlyphLocationTable
{
	public ShortGlyphLocationTable(int glyphCount, RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset) 
	{
		super(glyphCount, source, tableRecord, tableDirectoryOffset);
		// Short entries store half the actual offset
		int i = 0;
		if (PdfStream.forceLoops || i < glyphCount)
		{
			do
			{
				// Example: a stored 25 becomes 50.
				super.getGlyphLocations()[i] = 2 * super.readUShort(i * 2);
			}
			while (++i < glyphCount);
		}
	}

	@Override
	public void draw(PdfStream glyphDrawer) 
	{
		glyphDrawer.align();
		// 2 bytes per slot, one per glyph plus an end slot.
		int tableDataLength = (glyphDrawer.getOffsets().length + 1) * 2;
		glyphDrawer.addEntry(8, tableDataLength);
		glyphDrawer.skip(tableDataLength);
		int loca = glyphDrawer.getObjectNumber();
		int offset = glyphDrawer.getLength() - 2;
		// Entries are halved on the way out; the last slot holds getObjectNumber()/2.
		glyphDrawer.writeShort(offset , loca / 2);
		offset-=2;
		int index = glyphDrawer.getOffsets().length - 1;
		if (PdfStream.forceLoops || index >= 0)
		{
			do
			{
				// A negative offset reuses the following slot's value; offsets [0,-1,40] with 100
				// give [0,20,20,50].
				if (loca != glyphDrawer.getOffsets()[index] && glyphDrawer.getOffsets()[index] >= 0) 
				{
					loca = glyphDrawer.getOffsets()[index];
				}
				glyphDrawer.writeShort(offset, loca / 2);
				offset-=2;
			}
			while (--index >= 0);
		}
		// Realigns because (n+1)*2 bytes may not match the alignment the stream used before the
		// table.
		glyphDrawer.align();
	}
}
