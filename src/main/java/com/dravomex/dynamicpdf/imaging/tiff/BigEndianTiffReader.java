/*
 * Reads TIFF integers with the most significant byte first, either straight from the source at a
 * position or by decoding a byte array already loaded. Stream reads rely on read() returning each
 * byte as 0–255, while array decoding widens signed bytes through toUnsigned first.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class BigEndianTiffReader extends TiffReader
{
    public BigEndianTiffReader(final RandomAccessSource randomAccessSource)
    {
        super(randomAccessSource);
    }

    /**
     * Maps a signed byte to 0–255 so the shifts below cannot spread a sign bit; for example -1
     * becomes 255 and 0x7F stays 127.
     */
    private static int toUnsigned(final byte b)
    {
        int value;
        if (b < 0)
        {
            value = b + 256;
        }
        else
        {
            value = b;
        }
        return value;
    }

    @Override
    int readShortAt(final int position)
    {
        this.setPosition(position);
        return this.getFile().read() << 8 | this.getFile().read();
    }

    @Override
    int decodeShort(final byte[] data, final int offset)
    {
        return toUnsigned(data[offset]) << 8 | toUnsigned(data[offset + 1]);
    }

    @Override
    int decodeLong(final byte[] data, final int offset)
    {
        // Bytes 0x00 0x01 0x02 0x03 decode to 0x00010203; a first byte of 0x80 or more gives a
        // negative int.
        return toUnsigned(data[offset]) << 24 | toUnsigned(data[offset + 1]) << 16 | toUnsigned(data[offset + 2]) << 8 | toUnsigned(data[offset + 3]);
    }

    @Override
    public int readLong(final int position)
    {
        this.setPosition(position);
        return this.getFile().read() << 24 | this.getFile().read() << 16 | this.getFile().read() << 8 | this.getFile().read();
    }
}
