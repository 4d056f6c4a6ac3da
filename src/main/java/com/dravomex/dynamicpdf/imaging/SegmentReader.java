/*
 * Walks a byte array as a chain of segments, each an 8-byte header holding a big-endian length and
 * tag, followed by the data and 4 trailing bytes. readFirstOffset starts the chain at offset 8,
 * each readSegmentValue steps to the next header, and readSegmentBytes copies the current
 * segment's data.
 */
package com.dravomex.dynamicpdf.imaging;

class SegmentReader {
    private int position;
    private int segmentStart;
    private int segmentLength;
    private byte[] data;
    
    SegmentReader(byte[] data) {
        this.position = TiffConstants.NONE;
        this.segmentStart = TiffConstants.NONE;
        this.segmentLength = TiffConstants.NONE;
        this.data = data;
    }
    
    private int toUnsigned(byte b) {
        int value = b;
        if (value < 0) {
            value += 256;
        }
        return value;
    }
    
    int readSegmentValue() {
        // skip the length and tag fields, the data and the trailing 4 bytes
        this.position = this.segmentStart + this.segmentLength + 12;
        this.segmentStart = this.position;
        this.segmentLength = this.readInt();
        int tag = this.readInt();
        return tag;
    }
    
    void skip(int length) {
        this.position += length;
    }
    
    int readFirstOffset() {
        this.position = 8;
        this.segmentStart = this.position;
        this.segmentLength = this.readInt();
        int tag = this.readInt();
        return tag;
    }
    
    int readInt() {
        // Big-endian 32-bit read; values of 0x80000000 and above come back negative.
        return this.toUnsigned(this.data[this.position++]) << 24 | this.toUnsigned(this.data[this.position++]) << 16 | this.toUnsigned(this.data[this.position++]) << 8 | this.toUnsigned(this.data[this.position++]);
    }
    
    int readShort() {
        return this.toUnsigned(this.data[this.position++]) << 8 | this.toUnsigned(this.data[this.position++]);
    }
    
    byte readByte() {
        return this.data[this.position++];
    }
    
    byte[] readSegmentBytes() {
        byte[] buff = new byte[this.segmentLength];
        // The data starts 8 bytes after the segment start, past the length and tag; a negative
        // length makes the array allocation throw NegativeArraySizeException.
        System.arraycopy(this.data, this.segmentStart + 8, buff, TiffConstants.NONE, this.segmentLength);
        return buff;
    }
    
    int getPosition() {
        return this.position;
    }
    
    int getSegmentLength() {
        return this.segmentLength;
    }
}
