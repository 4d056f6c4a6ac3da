/*
 * Holds a font table and copies its bytes unchanged into a PdfStream, aligning first and recording
 * an entry with their length.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class RawTable extends RawFontTable {
	
	public RawTable(RandomAccessSource raSource, byte[] data, int offset) {
		super(raSource, data, offset);
	}
		
	public void draw(PdfStream drawer) {
		drawer.align();
		drawer.addEntry(6, getData().length);
		drawer.append(getData());
	}
	
}
