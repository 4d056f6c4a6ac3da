/*
 * Wraps a font table and copies its raw bytes into a PdfStream as one aligned block tagged 3,
 * recording the data length before appending the data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class TypeThreeBlock
    extends FontTableReader
{

    TypeThreeBlock(RandomAccessSource rAccess, byte[] fontBytes, int tableStart) {
        super(rAccess, fontBytes, tableStart);
    }

    void writeBlock(PdfStream drawable) {
        drawable.align();
        drawable.addEntry(3, super.getTableData().length);
        drawable.append(super.getTableData());
    }
}
