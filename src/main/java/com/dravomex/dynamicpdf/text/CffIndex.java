package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * An INDEX of a CFF font program: a count, the size of an offset, count + 1 offsets (one
 * based, as stored) and the data that they point into.
 */
class CffIndex
{
    private int count;
    private byte offSize;
    private byte[] offsets;
    private byte[] data;

    /**
     * Leaves count 0, so getLength returns 2 and writeTo writes only the count until the setters
     * fill in the rest.
     */
    CffIndex()
    {
    }

    /**
     * Reads the INDEX that starts at the current position of source, and leaves source after it.
     */
    CffIndex(RandomAccessSource source)
    {
        // The count is a big-endian two-byte number. An INDEX with count 0 is only these two
        // bytes, so offSize, offsets and data stay null.
        this.count = (source.read() << 8) | source.read();
        if (this.count > 0)
        {
            this.offSize = (byte) source.read();
            // There are count + 1 offsets of offSize bytes each; for example, count 3 with offSize
            // 2 gives 8 bytes.
            this.offsets = new byte[(this.count + 1) * this.offSize];
            source.read(this.offsets, 0, this.offsets.length);
            // The last offset points one past the end of the data, so less one it is the data
            // length: a stored 11 gives 10 bytes.
            this.data = new byte[this.getOffset(this.count)];
            source.read(this.data, 0, this.data.length);
        }
    }

    int getCount()
    {
        return this.count;
    }

    void setCount(int count)
    {
        this.count = count;
    }

    byte getOffSize()
    {
        return this.offSize;
    }

    void setOffSize(byte offSize)
    {
        this.offSize = offSize;
    }

    byte[] getOffsets()
    {
        return this.offsets;
    }

    void setOffsets(byte[] offsets)
    {
        this.offsets = offsets;
    }

    /**
     * Gets where entry index starts in the data (the stored offset less one).
     */
    int getOffset(int index)
    {
        int value = 0;
        for (int i = 0; i < this.offSize; i++)
        {
            // Big-endian. The mask keeps bytes above 0x7f from sign-extending into the value.
            value = (value << 8) | (this.offsets[index * this.offSize + i] & 0xff);
        }
        return value - 1;
    }

    /**
     * Stores the (one based) offset of entry index.
     */
    void setOffset(int index, int offset)
    {
        // Fills from the last byte back, so the low byte of offset lands last and bits above
        // offSize bytes are dropped.
        for (int i = this.offSize - 1; i >= 0; i--)
        {
            this.offsets[index * this.offSize + i] = (byte) offset;
            offset >>= 8;
        }
    }

    byte[] getData()
    {
        return this.data;
    }

    void setData(byte[] data)
    {
        this.data = data;
    }

    /**
     * Gets the number of bytes that the INDEX takes when written.
     */
    int getLength()
    {
        if (this.count == 0)
        {
            return 2;
        }
        // 2 count bytes, 1 offSize byte, then the offsets and the data.
        return 3 + this.offsets.length + this.data.length;
    }

    void writeTo(StreamBuffer out)
    {
        out.writeShort(this.count);
        if (this.count > 0)
        {
            out.writeByte(this.offSize);
            out.writeBytes(this.offsets);
            out.writeBytes(this.data);
        }
    }
}
