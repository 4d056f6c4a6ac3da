/*
 * Declares a seekable byte source with int positions: single and bulk reads, seek, skip, length,
 * file pointer and close.
 */
package com.dravomex.dynamicpdf.io;

public abstract class RandomAccessSource {

    public abstract void close();

    public abstract int getFilePointer();

    public abstract int length();

    public abstract int read();

    public abstract int read(byte buff[], int offset, int len);

    public abstract void seek(int pos);

    public abstract int skip(int n);

}
