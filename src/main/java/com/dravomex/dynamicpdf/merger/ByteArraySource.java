/*
 * Presents an in-memory byte array as a RandomAccessSource by wrapping a ByteArrayInputStream. No
 * position is stored: the file pointer is the length captured at construction minus the bytes
 * still available, and a seek rewinds to the stream's mark and skips forward.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArraySource extends RandomAccessSource {
    private ByteArrayInputStream stream = null;
    private int total = 0;

    public ByteArraySource(ByteArrayInputStream stream) {
        // Rewinds to the mark first so the captured length counts from there, even if the caller
        // already read part of the stream.
        stream.reset();
        this.stream = stream;
        this.total = this.stream.available();
    }

    public ByteArraySource(byte[] bytes) {
        this.stream = new ByteArrayInputStream(bytes);
        this.total = this.stream.available();
    }

    public int available() {
        return this.stream.available();
    }

    @Override
    public void close() {
        try {
            this.stream.close();
            this.stream = null;
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }

    }

    @Override
    public int getFilePointer() {
        // With 100 bytes in total and 60 still available, the pointer is 40.
        return this.total - this.stream.available();
    }

    @Override
    public int length() {
        return this.total;
    }

    @Override
    public int read() {
        int value = -1;

        try {
            value = this.stream.read();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        return this.stream.read(buffer, offset, length);
    }

    @Override
    public void seek(int position) {
        this.stream.reset();
        this.stream.skip((long) position);
    }

    @Override
    public int skip(int count) {
        return (int) this.stream.skip((long) count);
    }
}
