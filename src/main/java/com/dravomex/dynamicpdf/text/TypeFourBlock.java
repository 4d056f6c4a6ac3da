/*
 * Wraps a font table and copies its raw bytes into a PdfStream as one aligned block tagged 4,
 * recording the data length before appending the data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class TypeFourBlock
    extends FontTableReader
{

    TypeFourBlock(RandomAccessSource rAccess, byte[] fontBytes, int tableStart ) {
        super(rAccess, fontBytes, tableStart);
    }

    void writeBlock(PdfStream drawable) {
        drawable.align();
        drawable.addEntry(4, super.getTableData().length);
        drawable.append(super.getTableData());
    }

}
