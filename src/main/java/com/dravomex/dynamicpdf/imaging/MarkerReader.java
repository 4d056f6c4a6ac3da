/*
 * Walks a byte array as a chain of marker segments: readMarker skips past the previous segment and
 * any 0xFF or 0x00 fill bytes, returns the one-byte marker code, then records the segment start
 * and its big-endian two-byte length. The other reads advance the same shared position.
 */
package com.dravomex.dynamicpdf.imaging;

class MarkerReader {
    private int position;
    private int base;
    private int length;
    private byte[] data;
    
    MarkerReader(byte[] data) {
        this.position = TiffConstants.NONE;
        this.base = TiffConstants.THREE - TiffConstants.ONE;
        this.length = TiffConstants.NONE;
        this.data = data;
    }
    
    private int toUnsigned(byte b) {
        int value = b;
        if (value < 0) {
            value += 256;
        }
        return value;
    }
    
    int readMarker() {
        // The search for the next code starts one past base + length; the first call, with base 2
        // and length 0, starts at index 3.
        this.position = this.base + this.length;
        ++this.position;
        if (ImageData.mode != TiffConstants.NONE) {
            ++this.position;
        }
        // skip fill bytes before the marker code
        while (this.toUnsigned(this.data[this.position]) == 255 || this.toUnsigned(this.data[this.position]) == TiffConstants.NONE) {
            ++this.position;
        }
        int marker = this.toUnsigned(this.data[this.position++]);
        this.base = this.position;
        this.length = this.readUnsignedShort();
        return marker;
    }
    
    void skip(int length) {
        this.position += length;
    }
    
    int readUnsignedShort() {
        return this.toUnsigned(this.data[this.position++]) << 8 | this.toUnsigned(this.data[this.position++]);
    }
    
    byte readByte() {
        return this.data[this.position++];
    }
}
