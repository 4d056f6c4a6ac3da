/*
 * Reads fixed-offset fields from a font table while constructing and keeps them for getters: a
 * ushort at 4, two shorts at 26 and 28 rescaled to a 1000-unit em, a 10-byte block at 32, a ushort
 * at 62, and whether any of bits 17 to 21 of the 32-bit value at 78 is set. An empty table leaves
 * every field at its default, with created null.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HeaderTable extends FontTableReader
{
	private boolean hasFlagSet = false;
	
    private int fontRevision;
    
    private short ascent;
    private short descent;
    
	private byte [] created;
	private int flags;

	HeaderTable(RandomAccessSource source, byte[] tag, int offset, int unitsPerEm) 
	{
		super(source, tag, offset);
		if(super.getTableData().length > 0)
		{
			this.fontRevision = super.readUShort(4);
			// -1 skips the scaling, leaving ascent and descent at 0.
			if(unitsPerEm != -1)
			{
				// Adding half the divisor before integer division rounds; example 1638 at 2048
				// gives (1638000+1024)/2048 = 800.
				ascent = (short)((super.readShort(26) * 1000 + unitsPerEm/2) /unitsPerEm );
				descent = (short)((super.readShort(28) * 1000 + unitsPerEm/2) /unitsPerEm );
			}
			created = new byte[10];
			System.arraycopy(super.getTableData(), 32, created, 0, 10);
			this.flags = super.readUShort(62);
			if(super.getTableData().length>78)
			{
				checkFlags(super.readInt32(78));
				super.release();
			}
		}
	}

	/**
	 * Converts flag into binary digits, least significant first, and tests indexes 17 to 21;
	 * example 0x20000 has digit 17 equal to 1, so hasFlagSet becomes true. With loopMode 0, zero
	 * or a negative value produces no digits and nothing is set.
	 */
	private void checkFlags(int flag) 
	{
		int loopMode = OpenTypeFontProgram.loopMode;
		// Binary digits of the value, least significant bit first
		String flagBin = "";
		if (loopMode != 0 || flag > 0)
		{
			do
			{
				flagBin += flag % 2;
				flag = flag / 2;
			}
			while (flag > 0);
		}
		char[] flags = flagBin.toCharArray();
		int r = 0;
		if (loopMode != 0 || r < flags.length)
		{
			do
			{
				if((r == 17 || r  == 18 || r == 19 || r  == 20 || r  == 21) && Character.getNumericValue(flags[r]) == 1) 
				{
					this.hasFlagSet = true;
					// With loopMode 0 the first hit returns; otherwise the scan goes on, and the
					// result is the same.
					if (loopMode == 0) return;
				}
				r++;
			}
			while (r < flags.length);
		}
	}

	public boolean isFlagSet() {
		return hasFlagSet;
	}

	byte[] getCreated() 
	{
		return this.created;
	}

	int getFontRevision() 
	{
		return this.fontRevision;
	}

	int getFlags() 
	{
		return this.flags;
	}

	public short getAscent() 
	{
		return this.ascent;
	}

	public short getDescent() 
	{
		return this.descent;
	}
}
