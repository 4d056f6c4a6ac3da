/*
 * Long-form location table: the constructor reads glyphCount 4-byte values into the base array,
 * and draw rebuilds the table in a PdfStream from the stream's per-glyph offsets.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class LongGlyphLocationTable extends GlyphLocationTable
{
    public LongGlyphLocationTable(int glyphCount, RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset)
	{
		super(glyphCount, source, tableRecord, tableDirectoryOffset);
		int i = 0;
		if (PdfStream.forceLoops || i < glyphCount)
		{
			do
			{
				super.getGlyphLocations()[i] = super.readInt(i * 4);
			}
			while (++i < glyphCount);
		}
	}

	@Override
	public void draw(PdfStream glyphDrawer) 
	{
		glyphDrawer.align();
		// One slot per glyph plus a final slot for the end position.
		int tableDataLength = (glyphDrawer.getOffsets().length + 1) * 4;
		glyphDrawer.addEntry(8, tableDataLength);
		// Reserves the table region; the writes below fill it backwards, starting at its last
		// slot, getLength()-4.
		glyphDrawer.skip(tableDataLength);
		int loca = glyphDrawer.getObjectNumber();
		int offset = glyphDrawer.getLength() - 4;
		glyphDrawer.writeInt(offset , loca);
		offset-=4;
		// Entries are filled from the last glyph back to the first
		int index = glyphDrawer.getOffsets().length - 1;
		if (PdfStream.forceLoops || index >= 0)
		{
			do
			{
				// A negative offset marks a glyph with no data and reuses the following slot's
				// value, giving it zero length. Example: offsets [0,-1,40] with getObjectNumber()
				// 100 give [0,40,40,100].
				if (loca != glyphDrawer.getOffsets()[index] && glyphDrawer.getOffsets()[index] >= 0) 
				{
					loca = glyphDrawer.getOffsets()[index];
				}
				glyphDrawer.writeInt(offset, loca);
				offset-=4;
			}
			while (--index >= 0);
		}
	}
}
