/*
 * Copies a font table's bytes unchanged into a PdfStream, first aligning it and recording entry 6
 * with the table length.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class CvtTable extends FontTableReader
{
	CvtTable(RandomAccessSource source, byte[] tag, int offset) 
	{
		super(source, tag, offset);
	}

	void writeTo(PdfStream stream) 
	{
		stream.align();
		stream.addEntry(6, super.getTableData().length);
		stream.append(super.getTableData());
	}
}
