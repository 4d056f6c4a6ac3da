/*
 * Copies one font table into memory and decodes big-endian values from that copy. The constructor
 * takes the table's offset and length from a directory entry, seeks the source there and reads the
 * whole table. Every read method then indexes into the copy until release drops it.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * <p>Base class for readers of a single font table.</p>
 */

abstract class FontTableReader {
    private byte[] fontFile;
    private byte[] tableData;

    FontTableReader(RandomAccessSource input, byte[] directory, int directoryEntry) {
        this.fontFile = directory;
        // The offset sits at entry+8 and the length at entry+12, both big-endian 32-bit.
        int tableOffset = this.readInt32FromBytes(directory,
                directoryEntry + 8);
        int tableLength = this.readInt32FromBytes(directory, directoryEntry + 12);
        this.tableData = new byte[tableLength];
        input.seek(tableOffset);
        input.read(this.tableData, 0, tableLength);
    }

    private int toUnsigned(byte b) {
        int i = b;
        return i < 0 ? i + 256 : i;
    }

    int readInt32(int position) {
        return this.readInt32FromBytes(this.tableData, position);
    }

    int readInt32FromBytes(byte[] array, int offset) {
        // Example: bytes 00 00 01 02 give 258.
        return (((array[offset++] & 255) * 256 + (array[offset++] & 255)) * 256 + (array[offset++] & 255)) * 256 + (array[offset++] & 255);
    }

    protected void release() {
        this.tableData = null;
    }

    int readUShort(int offset) {
        return (this.tableData[offset] & 255) << 8 | this.tableData[offset + 1] & 255;
    }

    protected byte[] getTableData() {
        return this.tableData;
    }

    int readUnsignedByte(int position) {
        return this.toUnsigned(this.tableData[position++]);
    }

    int readShort(int position) {
        return this.tableData[position++] << 8 | this.tableData[position++];
    }

    float readFixed(int offset) {
        int firstByte = this.tableData[offset++] & 255;
        int firstWord = (firstByte > 127 ? firstByte - 256 : firstByte) * 256;

        return (((firstWord + (this.tableData[offset++] & 255)) * 256 + (this.tableData[offset++] & 255)) * 256 + (this.tableData[offset++] & 255)) / 65536;
    }

    short readShortValue(int position) {
        // Both bytes are sign-extended, so a negative low byte lowers the sum by 256; adding 256
        // back makes bytes 01 FF give 256 − 1 + 256 = 511 (0x01FF).
        short shortValue = (short)((short)(this.tableData[position++] * 256) + this.tableData[position++]);
        if(this.tableData[position - 1] < 0) {
            shortValue = (short)(shortValue + 256);
        }

        return shortValue;
    }
}
