/*
 * Keeps only the italic angle, which the field initializer reads before the constructor's
 * releaseData discards the table bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class PostTable extends RawFontTable {
	private float italicAngle = readFixed(4);
	
	public PostTable(RandomAccessSource raSource, byte[] data, int offset) {
		super(raSource, data, offset);
		super.releaseData();
	}
	
	public float getItalicAngle() {
		return italicAngle;
	}

}
