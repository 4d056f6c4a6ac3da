/*
 * Serves reads from an in-memory byte array through one cursor. Reads and skip advance the cursor,
 * seek sets it without checks, and close does nothing.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Reads a byte array as a RandomAccessSource.
 */
public class ByteArrayInput extends RandomAccessSource {

    private byte[] data;
    private int position = 0;

    public ByteArrayInput(byte[] data) {
        this.data = data;
    }

    @Override
    public void close() {
    }

    @Override
    public int getFilePointer() {
        return this.position;
    }

    @Override
    public int length() {
        return this.data.length;
    }

    @Override
    public int read() {
        if (this.position >= this.data.length) {
            return -1;
        }
        // Masking with 0xFF maps the signed byte to 0 to 255, so -1 only ever means end of data.
        return this.data[this.position++] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        int count = Math.min(length, this.data.length - this.position);
        // Both a zero length and an exhausted array give -1 rather than 0.
        if (count <= 0) {
            return -1;
        }
        System.arraycopy(this.data, this.position, buffer, offset, count);
        this.position += count;
        return count;
    }

    @Override
    public void seek(int position) {
        this.position = position;
    }

    @Override
    public int skip(int count) {
        // Clamped to what remains: at position 8 of 10, skip(5) moves 2, and a negative count
        // skips nothing.
        int skipped = Math.max(0, Math.min(count, this.data.length - this.position));
        this.position += skipped;
        return skipped;
    }
}
