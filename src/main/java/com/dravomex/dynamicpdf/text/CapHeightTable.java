/*
 * Reads the unsigned 16-bit value at offset 16 of a raw font table and keeps it rescaled from the
 * font's units per em to a 1000-unit em.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CapHeightTable extends RawFontTable {
	private short capHeight;

	public CapHeightTable(int scale, RandomAccessSource aras,
			byte[] tableContent, int tableOffset) {
		super(aras, tableContent, tableOffset);
		int ch = readUShort(16);
		// Adding half the scale before the float division rounds the result before the short cast
		// truncates it. For example, 1434 at scale 2048 gives (1434000 + 1024) / 2048, about
		// 700.7, which is stored as 700.
		capHeight = (short) ((ch * 1000f + scale / 2) / scale);
		super.releaseData();
	}

	public short getCapHeight() {
		return this.capHeight;
	}
}
