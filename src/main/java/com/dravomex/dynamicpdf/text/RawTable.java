package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class RawTable extends RawFontTable {
	
	public RawTable(RandomAccessSource raSource, byte[] data, int offset) {
		super(raSource, data, offset);
	}
		
	public void draw(GlyphDrawer drawer) {
		drawer.begin();
		drawer.addRecord(6, getData().length);
		drawer.addData(getData());
	}
	
}
