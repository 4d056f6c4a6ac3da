/*
 * Reads an unsigned 16-bit value at offset 16 of a font table, rescales it to a 1000-unit em using
 * the passed divisor, then calls release.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class UnitsPerEmTable extends FontTableReader
{
	private short unitsPerEm;
	
	UnitsPerEmTable(short unitsPerEm, RandomAccessSource source, byte [] tag, int offset) 
	{
		super(source, tag, offset);
		// The parameter is the divisor; example 1229 at 2048 gives (1229000+1024)/2048 ≈ 600.6,
		// truncated to 600.
		this.unitsPerEm = (short)((super.readUShort(16) * 1000f + unitsPerEm /2) / unitsPerEm);
		super.release();
	}

	short getUnitsPerEm() 
	{
		return this.unitsPerEm;
	}
}
