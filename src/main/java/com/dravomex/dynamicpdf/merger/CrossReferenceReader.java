/*
 * Reads classic cross-reference subsections from a RandomAccessSource into a CrossReferenceTable.
 * The constructor loads one lookahead byte into current, which readHeaderNumber, skipWhitespace
 * and isDigitAtCurrent share. readSubsections calls readEntries once, then again while the
 * lookahead is a digit. Each readEntries call parses a header of first object number and entry
 * count, bulk-reads count × 20 bytes, walks them with bufferPos to create in-use entries, and
 * seeks back over bytes it read but did not use.
 */
package com.dravomex.dynamicpdf.merger;

class CrossReferenceReader
{
    private RandomAccessSource reader;
    private int current;
    private boolean done;
    private int firstObjectNumber;
    private byte[] buffer;
    private int bufferPos;
    
    CrossReferenceReader(final RandomAccessSource reader) {
        this.bufferPos = 0;
        this.current = 0;
        this.done = false;
        this.firstObjectNumber = -1;
        this.reader = reader;
        // Skips three bytes and loads the next one as lookahead; readHeaderNumber then skips any
        // whitespace before the first digit.
        reader.skip(3);
        this.current = reader.read();
    }
    
    /**
     * Skips leading zeros, reads digits and leaves bufferPos on the first non-digit; for the entry
     * 0000012345 00000 n it returns 12345 with bufferPos ten bytes on, at the space.
     */
    private int parseBufferedInt() {
        int n = 0;
        if (PdfObject.parseFlag != 0) {
            ++this.bufferPos;
        }
        while (this.buffer[this.bufferPos] == 48) {
            ++this.bufferPos;
        }
        while (this.unsignedValue(this.buffer[this.bufferPos]) >= 48 && this.unsignedValue(this.buffer[this.bufferPos]) <= 57) {
            n = n * 10 + this.unsignedValue(this.buffer[this.bufferPos]) - 48;
            ++this.bufferPos;
        }
        return n;
    }
    
    private int unsignedValue(final byte b) {
        int n = b;
        if (b < 0) {
            n += 256;
        }
        return n;
    }
    
    /**
     * Skips bytes below 33, then leading zeros, then reads digits, leaving the byte after the
     * number in current; end of stream (-1) stops every loop.
     */
    private int readHeaderNumber() {
        int n = 0;
        if (PdfObject.parseFlag != 0) {
            this.current = this.reader.read();
        }
        while (this.current < 33 && this.current >= 0) {
            this.current = this.reader.read();
        }
        while (this.current == 48) {
            this.current = this.reader.read();
        }
        while (this.current >= 48 && this.current <= 57) {
            n = n * 10 + this.current - 48;
            this.current = this.reader.read();
        }
        return n;
    }
    
    private void skipWhitespace() {
        while (this.current > 0 && this.current <= 32) {
            this.current = this.reader.read();
        }
    }
    
    private boolean isDigitAtCurrent() {
        return this.current >= 48 && this.current <= 57;
    }
    
    void readSubsections(final CrossReferenceTable crossReferenceTable) {
        this.readEntries(crossReferenceTable);
        if (PdfObject.parseFlag != 0) {
            this.readEntries(crossReferenceTable);
        }
        while (this.isDigitAtCurrent()) {
            this.readEntries(crossReferenceTable);
        }
    }
    
    void readEntries(final CrossReferenceTable crossReferenceTable) {
        final int headerNumber = this.readHeaderNumber();
        final int headerNumber2 = this.readHeaderNumber();
        // One past the last object number, e.g. header 10 3 gives 13 for objects 10 to 12.
        final int n = headerNumber + headerNumber2;
        crossReferenceTable.ensureCapacity(n);
        this.buffer = new byte[headerNumber2 * 20];
        this.skipWhitespace();
        // current already holds the first non-blank byte taken from the source, so stepping back
        // one makes the bulk read start on it.
        this.reader.seek(this.reader.getFilePointer() - 1);
        this.reader.read(this.buffer, 0, this.buffer.length);
        this.bufferPos = 0;
        // offset of the previous in-use entry
        int n2 = 0;
        // number of entries ending in a single line feed (19 bytes instead of 20)
        int n3 = 0;
        int n4 = 18;
        for (int i = headerNumber; i < n; ++i) {
            // Entries already present in the table are kept; their bytes are skipped like those of
            // a free entry.
            if (crossReferenceTable.getIndirectObject(i) == null) {
                if (this.buffer[this.bufferPos + 17] == 110) {
                    final int offset = this.parseBufferedInt();
                    crossReferenceTable.setInUseEntry(new InUseXRefEntry(i, crossReferenceTable.getDocument(), offset), i);
                    this.bufferPos += 9;
                    // When the offset repeats the last in-use offset, the entry at i-1 gets offset
                    // 0, so only the later object keeps it; this is not applied until i reaches
                    // headerNumber + 2.
                    if (n2 == offset && i - 1 > headerNumber) {
                        ((InUseXRefEntry)crossReferenceTable.getIndirectObject(i - 1)).setOffset(0);
                    }
                    n2 = offset;
                }
                else {
                    this.bufferPos += 19;
                }
            }
            else {
                this.bufferPos += 19;
            }
            // Byte 19 is the second end-of-line byte of a 20-byte entry and is skipped; in a
            // 19-byte entry it is already the next entry's first digit and stays.
            if (this.buffer[this.bufferPos] < 48) {
                ++this.bufferPos;
            }
            if (this.buffer[n4] == 10) {
                ++n3;
                n4 += 19;
            }
            else {
                n4 += 20;
            }
        }
        // The buffer allowed 20 bytes per entry, so each 19-byte entry overread one byte; three
        // such entries mean seeking back 3.
        if (n3 > 0) {
            this.reader.seek(this.reader.getFilePointer() - n3);
        }
        this.current = this.reader.read();
        this.skipWhitespace();
        this.firstObjectNumber = headerNumber;
    }
    
    boolean isDone() {
        return this.done;
    }
    
    int getFirstObjectNumber() {
        return this.firstObjectNumber;
    }
}
