/*
 * Abstract byte source with an int position that callers move by seek and skip, reading one byte
 * or a block at a time.
 */
package com.dravomex.dynamicpdf.merger;

public abstract class RandomAccessSource {
    public RandomAccessSource() {
    }

    public abstract void close();

    public abstract int getFilePointer();

    public abstract int length();

    public abstract int read();

    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void seek(int position);

    public abstract int skip(int count);
}
