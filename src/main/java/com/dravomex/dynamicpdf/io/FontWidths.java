/*
 * Scans two runs of entries in a DocumentContext, one from getFirstStart and one from
 * getSecondStart, for their smallest and largest widths, then writes a header and every width as a
 * bit-packed difference from the minimum into an ObjectBuffer. The constructor also pushes the
 * first run's length into the LayoutRow when it differs from what the row holds. mapIndex turns an
 * entry index into a position in the combined sequence, first run before second. minWidth and
 * maxWidth are set only in the constructor, which write relies on.
 */
package com.dravomex.dynamicpdf.io;

class FontWidths
{

    /**
     * Start at opposite extremes so the first width scanned replaces both.
     */
    private int minWidth;
    private int maxWidth;
    private DocumentContext table;
    private int firstOffset;
    private int count;
    private int secondOffset;
    private int secondCount;


    FontWidths(DocumentContext table, LayoutRow row)
    {
        minWidth = Integer.MAX_VALUE;
        maxWidth = 0;
        this.table = table;
        firstOffset = table.getEntry(table.getFirstStart()).getStartOffset();
        count = table.getFirstEnd() - table.getFirstStart();
        // When the first run's length differs from the row's computed size, the row takes it as
        // its offset and widens its min and max start to include it.
        if (count != row.getFirst().computeSize())
        {
            row.getFirst().setOffset(count);
            if (row.getMaxStart() < count)
            {
                row.setMaxStart(count);
            }
            if (row.getMinStart() > count)
            {
                row.setMinStart(count);
            }

        }
        secondOffset = table.getEntry(table.getSecondStart()).getStartOffset();
        secondCount = table.getSecondCount();
        // First loop walks count consecutive entries from getFirstStart; the second walks
        // secondCount entries from getSecondStart.
        int next = table.getFirstStart();
        int i = 0;
        if (PdfIndirectObject.skipChecks || i < count)
        {
            do
            {
                if (minWidth > table.getEntry(next).getWidth())
                {
                    minWidth = table.getEntry(next).getWidth();
                }
                if (maxWidth < table.getEntry(next).getWidth())
                {
                    maxWidth = table.getEntry(next).getWidth();
                }
                next++;
                i++;
            }
            while (i < count);
        }
        next = table.getSecondStart();
        i = 0;
        if (PdfIndirectObject.skipChecks || i < secondCount)
        {
            do
            {
                if (minWidth > table.getEntry(next).getWidth())
                {
                    minWidth = table.getEntry(next).getWidth();
                }
                if (maxWidth < table.getEntry(next).getWidth())
                {
                    maxWidth = table.getEntry(next).getWidth();
                }
                next++;
                i++;
            }
            while (i < secondCount);
        }
    }


    int getSize()
    {
        return table.getFirstCount() + table.getSecondCount();
    }

    /**
     * Indices at or above firstOffset fall in the first run; lower ones are placed after it.
     * Example: firstOffset 100, secondOffset 20, count 50 maps 105 to 5 and 22 to 2 + 50 = 52.
     */
    int mapIndex(int index)
    {
        return index >= firstOffset ? index - firstOffset : index - secondOffset + count;
    }


    void write(ObjectBuffer buffer)
    {
        // bits, from getBitCount over the width range, is the field size used for every packed
        // width below.
        int bits = buffer.getBitCount(minWidth, maxWidth);
        int startOffset;
        startOffset = table.getEntry(table.getSecondStart()).getStartOffset();
        buffer.writeInt(startOffset);
        int endOffset;
        endOffset = table.getEntry(table.getSecondStart()).getEndOffset();
        buffer.writeInt(endOffset);
        buffer.writeInt(count);
        buffer.writeInt(table.getSecondCount() + count);
        buffer.skipBytes(2);
        if (table.getSecondCount() > 0)
        {
            buffer.writeInt(minWidth);
            if (PdfIndirectObject.skipChecks)
            {
                buffer.writeInt(0);
            }
        }
        else
        {
            buffer.writeInt(0);
        }
        buffer.writeInt(table.getSecondCount());
        buffer.writeShort(bits);
        int next = table.getFirstStart();
        int i = 0;
        if (PdfIndirectObject.skipChecks || i < count)
        {
            do
            {
                // Storing width minus minWidth keeps each value between 0 and maxWidth - minWidth.
                // Example: widths 500, 520 and 610 with minimum 500 store 0, 20 and 110.
                buffer.writeBits(table.getEntry(next).getWidth() - minWidth, bits);
                i++;
                next++;
            }
            while (i < count);
        }
        next = table.getSecondStart();
        i = 0;
        if (PdfIndirectObject.skipChecks || i < secondCount)
        {
            do
            {
                buffer.writeBits(table.getEntry(next).getWidth() - minWidth, bits);
                i++;
                next++;
            }
            while (i < secondCount);
        }
        // After the packed widths are flushed, two further runs of (secondCount + count) / 8 bytes
        // are skipped, each followed by a flush.
        buffer.flushBits();
        buffer.skipBytes((secondCount + count) / 8);
        buffer.flushBits();
        buffer.skipBytes((secondCount + count) / 8);
        buffer.flushBits();
    }

}
