/*
 * Reads TIFF integers with the least significant byte first, so the byte at the lowest offset
 * lands in the low bits. Direct reads move the source with setPosition first, and array decodes
 * widen each signed byte to 0–255 before shifting.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class LittleEndianTiffReader extends TiffReader
{
    public LittleEndianTiffReader(final RandomAccessSource randomAccessSource)
    {
        super(randomAccessSource);
    }

    /**
     * Widens a signed byte to 0–255 just as the big-endian reader does; -2 becomes 254, and
     * non-negative bytes pass through unchanged.
     */
    private static int rotateShift(final byte b)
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
        return this.getFile().read() | this.getFile().read() << 8;
    }

    @Override
    int decodeShort(final byte[] data, final int offset)
    {
        return rotateShift(data[offset]) | rotateShift(data[offset + 1]) << 8;
    }

    @Override
    int decodeLong(final byte[] data, final int offset)
    {
        // Bytes 0x01 0x02 0x03 0x04 decode to 0x04030201.
        return rotateShift(data[offset]) | rotateShift(data[offset + 1]) << 8 | rotateShift(data[offset + 2]) << 16 | rotateShift(data[offset + 3]) << 24;
    }

    @Override
    public int readLong(final int position)
    {
        this.setPosition(position);
        return this.getFile().read() | this.getFile().read() << 8 | this.getFile().read() << 16 | this.getFile().read() << 24;
    }
}
