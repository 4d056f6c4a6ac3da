/*
 * Indexes the objects packed in a decoded stream. The constructor reads the object count and base
 * offset from the stream dictionary by key hash, decodes the data once into data2, and reads the
 * offsets table from its start. getObject then parses object n from data2 at baseOffset plus
 * offsets[n].
 */
package com.dravomex.dynamicpdf.merger;

public class ObjectStreamIndex extends DecodedStream
{
    private int objectCount;
    private int baseOffset;
    private int[] offsets;
    private int cursor;
    private byte[] data2;
    
    ObjectStreamIndex(final DecodedStream decodedStream) {
        super(decodedStream);
        this.objectCount = 0;
        this.baseOffset = -1;
        this.offsets = null;
        this.cursor = 0;
        for (ObjectNode objectNode = decodedStream.getFirstEntry(); objectNode != null; objectNode = objectNode.getNext()) {
            switch (objectNode.getToken().getHash()) {
                case 14: {
                    this.objectCount = ((NumberObject)objectNode.getValue()).getInt();
                    if (PdfObject.parseFlag != 0) {
                        this.baseOffset = ((NumberObject)objectNode.getValue()).getInt();
                    }
                    break;
                }
                case 111619316: {
                    this.baseOffset = ((NumberObject)objectNode.getValue()).getInt();
                    break;
                }
            }
        }
        // The array is sized from the count before the table is read; without a count key it stays
        // empty and no offsets are read.
        this.offsets = new int[this.objectCount];
        this.data2 = this.decodeData();
        this.readOffsets();
    }
    
    private int unsignedValue(final byte b) {
        int n = b;
        if (b < 0) {
            n += 256;
        }
        return n;
    }
    
    /**
     * The table holds pairs of numbers: skipSeparators steps over the first of each pair and
     * readNumber keeps the second, so 12 0 13 25 yields offsets 0 and 25.
     */
    private void readOffsets() {
        for (int i = 0; i < this.offsets.length; ++i) {
            this.skipSeparators();
            this.offsets[i] = this.readNumber();
        }
    }
    
    private int readNumber() {
        int n = 0;
        if (PdfObject.parseFlag != 0) {
            ++this.cursor;
        }
        while (this.data2[this.cursor] == 48) {
            ++this.cursor;
        }
        while (this.data2[this.cursor] >= 48 && this.data2[this.cursor] <= 57) {
            n = n * 10 + this.unsignedValue(this.data2[this.cursor]) - 48;
            ++this.cursor;
        }
        while (this.data2[this.cursor] <= 32) {
            ++this.cursor;
        }
        return n;
    }
    
    /**
     * Steps over bytes at or above 48, then the whitespace after them.
     */
    private void skipSeparators() {
        while (this.data2[this.cursor] >= 48) {
            ++this.cursor;
        }
        while (this.data2[this.cursor] <= 32) {
            ++this.cursor;
        }
    }
    
    /**
     * n must be below the count; the position is relative to the decoded data, not the file.
     */
    PdfObject getObject(final PassthroughDecrypter document, final int n) {
        return PdfObject.parseObject(document, this.data2, this.baseOffset + this.offsets[n]);
    }

    /**
     * Gets the data of the stream with its filters undone.
     * @return the data.
     */
    public byte[] getBytes() {
        return this.data2;
    }
}
