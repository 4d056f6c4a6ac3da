/*
 * Base for byte-order-specific TIFF readers: subclasses decode 16- and 32-bit integers, while this
 * class owns the shared source and its positioning. Every read first moves the source to an
 * absolute position. readBytesAt checks the requested range against the file length before
 * allocating.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public abstract class TiffReader
{
    private RandomAccessSource file;

    protected TiffReader(final RandomAccessSource file)
    {
        this.file = file;
    }

    abstract int readShortAt(final int position);

    abstract int decodeShort(final byte[] data, final int offset);

    RandomAccessSource getFile()
    {
        return this.file;
    }

    void readInto(final int position, final byte[] buffer, final int offset, final int length)
    {
        this.setPosition(position);
        this.file.read(buffer, offset, length);
    }

    byte[] readBytesAt(final int position, final int length)
    {
        // Written as length > length() - position so the check cannot overflow the way position +
        // length could.
        if (length < 0 || position < 0 || length > this.file.length() - position)
        {
            throw new GeneratorException("Invalid TIFF data.");
        }
        final byte[] array = new byte[length];
        this.setPosition(position);
        this.file.read(array, 0, length);
        return array;
    }

    abstract int decodeLong(final byte[] data, final int offset);

    public abstract int readLong(final int position);

    protected void setPosition(final int position)
    {
        // Repositioning restarts at 0 and skips forward, so the check avoids that restart when the
        // pointer is already in place.
        if (this.getFile().getFilePointer() != position)
        {
            this.getFile().seek(0);
            this.getFile().skip(position);
        }
    }
}
