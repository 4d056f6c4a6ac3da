/*
 * Holds one TIFF image file directory in memory and lets callers walk its 12-byte entries by tag
 * number. The constructor reads the entry count and all entry bytes at once. It then relies on
 * ascending tag order for forward and backward scans or, if that order is broken, switches to a
 * hash lookup from tag to entry index. Callers position the cursor with moveTo or moveBackTo and
 * then read the current entry's type, count and value, which is either decoded inline or fetched
 * from the offset it holds. Byte order comes from the TiffReader passed in, and getNextSubFile
 * follows the link to the next directory.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.Hashtable;

public class TiffIfd
{
    /**
     * Raw bytes of all entries; entry i starts at i * 12 and holds tag (2 bytes), type (2), count
     * (4) and value-or-offset (4).
     */
    private byte[] entryData;
    /**
     * Cursor into the entries; currentTag mirrors the tag stored at this index.
     */
    private int entryIndex;
    private int entryCount;
    private int subfileType;
    private TiffReader reader;
    /**
     * File position of the directory's 2-byte entry count, which the entries follow directly.
     */
    private int offset;
    private int currentTag;
    /**
     * Stays null while the entries are sorted; once built, it maps each tag to its entry index and
     * takes over all lookups.
     */
    private Hashtable tagIndex;

    public TiffIfd(TiffReader reader, int offset)
    {
        this.entryData = null;
        this.tagIndex = null;
        this.offset = offset;
        this.reader = reader;
        // The 2-byte count comes before the entries, which is why they are read from offset + 2.
        this.entryCount = reader.readShortAt(offset);
        // each directory entry is 12 bytes long
        this.entryData = reader.readBytesAt(offset + 2, this.entryCount * 12);
        this.rewind();
        // Must run after rewind, because the order check compares against the tag of entry 0 that
        // rewind loads.
        this.checkSortedOrder();
        // Tag 254 holds the subfile type; a directory without that tag ends up with a type of 0.
        if (this.moveTo(254))
        {
            this.subfileType = this.readLong();
            if (!ImageDecoder.flowFlag)
            {
                return;
            }
        }
        this.subfileType = 0;
    }

    private void rewind()
    {
        this.entryIndex = 0;
        // Puts the cursor on the first entry so forward scans start from the lowest tag.
        this.currentTag = this.reader.decodeShort(this.entryData, 0);
    }

    // Builds a tag lookup table when the entries are not in ascending tag order
    void checkSortedOrder()
    {
        boolean flag = ImageDecoder.flowFlag;
        int currentTag = this.currentTag;
        int i = 1;
    guard:
        {
            if (flag)
            {
                break guard;
            }
            if (i >= this.entryCount)
            {
                return;
            }
        }
        do
        {
            final int tag = this.reader.decodeShort(this.entryData, i * 12);
            // One descending pair, such as tags 256, 258, 257, is enough to switch this directory
            // to hashed lookup for good.
            if (tag < currentTag)
            {
                this.buildTagIndex();
                break;
            }
            currentTag = tag;
            ++i;
        }
        while (i < this.entryCount);
    }

    void readBytes(final int position, final byte[] buffer, final int bufferOffset, final int length)
    {
        this.reader.readInto(position, buffer, bufferOffset, length);
    }

    /**
     * Requires tagIndex to have been built; the cursor jumps straight to the mapped entry.
     */
    boolean findTag(final int tag)
    {
        final Integer index = (Integer) this.tagIndex.get(new Integer(tag));
        if (index == null)
        {
            return false;
        }
        this.entryIndex = index;
        this.currentTag = tag;
        return true;
    }

    void buildTagIndex()
    {
        this.tagIndex = new Hashtable(this.entryCount);
        int n = 0;
        boolean flag = ImageDecoder.flowFlag;
        guard:
        {
            if (flag)
            {
                break guard;
            }
            if (n >= this.entryCount)
            {
                return;
            }
        }
        do
        {
            final int tag = this.reader.decodeShort(this.entryData, n * 12);
            // If a tag appears twice, the later entry overwrites the earlier, so lookup finds the
            // last one.
            this.tagIndex.put(new Integer(tag), new Integer(n));
            ++n;
        }
        while (n < this.entryCount);
    }

    int getCurrentTag()
    {
        return this.currentTag;
    }

    int getSubfileType()
    {
        return this.subfileType;
    }

    int getType()
    {
        // The type sits at bytes 2–3 of the entry; 3 is the TIFF SHORT type, and the readers below
        // treat any other type as LONG.
        return this.reader.decodeShort(this.entryData, this.entryIndex * 12 + 2);
    }

    int getCount()
    {
        return this.reader.decodeLong(this.entryData, this.entryIndex * 12 + 4);
    }

    private int getCheckedCount(final int elementSize)
    {
        final int count = this.getCount();
        // Rejects counts that could not fit in the file at this element size before any array is
        // allocated; a 1000-byte file allows at most 500 shorts.
        if (count < 0 || count > this.getFileLength() / elementSize)
        {
            throw new GeneratorException("Invalid TIFF data.");
        }
        return count;
    }

    public TiffIfd getNextSubFile()
    {
        // The 4-byte link to the next directory sits right after the last entry.
        final int nextOffset = this.reader.readLong(this.offset + 2 + this.entryCount * 12);
        TiffIfd tiffIfd;
        // A zero offset ends the chain, and a directory that reports no entries is treated the
        // same way.
        if (nextOffset > 0 && this.reader.readShortAt(nextOffset) > 0)
        {
            tiffIfd = new TiffIfd(this.reader, nextOffset);
        }
        else
        {
            tiffIfd = null;
        }
        return tiffIfd;
    }

    int[] readValueArray()
    {
        int[] array;
        if (this.getType() == 3)
        {
            array = this.readShortArray();
        }
        else
        {
            array = this.readLongArray();
        }
        return array;
    }

    // Interleaves one byte of each 16-bit value taken from three consecutive planes
    byte[] readInterleavedBytes()
    {
        final int count = this.getCheckedCount(2);
        // Byte start of the second plane. With count 6, each plane holds 2 values (4 bytes), so
        // second is 4 and third is 8, and a big-endian output is data[0], data[4], data[8],
        // data[2], data[6], data[10].
        int second = count / 3 * 2;
        // Offset 1 in little-endian and offset 0 in big-endian both select the most significant
        // byte of each 16-bit value.
        int first = this.reader instanceof LittleEndianTiffReader ? 1 : 0;
        int third = second * 2;
        if (first != 0)
        {
            ++second;
            ++third;
        }
        int n = 0;
        final byte[] array = new byte[count];
        // The entry's value field is the file offset of the count 16-bit values.
        final byte[] data = this.reader.readBytesAt(this.readLong(), count * 2);
        if (ImageDecoder.flowFlag || n + 2 < count)
        {
            do
            {
                array[n] = data[first];
                array[n + 1] = data[second];
                array[n + 2] = data[third];
                first += 2;
                second += 2;
                third += 2;
                n += 3;
            }
            while (n + 2 < count);
        }
        return array;
    }

    int[] readLongArray()
    {
        final boolean flag = ImageDecoder.flowFlag;
        final int count = this.getCheckedCount(4);
        final int[] array = new int[count];
        // A single LONG fits in the value field itself, so no file read is needed.
        if (count == 1)
        {
            array[0] = this.readLong();
            if (!flag)
            {
                return array;
            }
        }
        // Otherwise the value field is the offset of count consecutive 4-byte values.
        final byte[] data = this.reader.readBytesAt(this.readLong(), count * 4);
        int i = 0;
        if (flag || i < count)
        {
            do
            {
                array[i] = this.reader.decodeLong(data, i * 4);
            }
            while (++i < count);
        }
        return array;
    }

    int getFileLength()
    {
        return this.reader.getFile().length();
    }

    public boolean moveBackTo(final int tag)
    {
        boolean found;
        if (this.tagIndex != null)
        {
            found = this.findTag(tag);
        }
        else
        {
            // Sorted entries let a backward scan stop at the first tag not above the target, or at
            // entry 0 if there is none.
            while (this.currentTag > tag && this.entryIndex > 0)
            {
                --this.entryIndex;
                this.currentTag = this.reader.decodeShort(this.entryData, this.entryIndex * 12);
            }
            found = (this.currentTag == tag);
        }
        return found;
    }

    public boolean moveTo(final int tag)
    {
        boolean found;
        if (this.tagIndex != null)
        {
            found = this.findTag(tag);
        }
        else
        {
            // The cursor stays where the scan stops, so successive moveTo calls must ask for
            // ascending tags; a lower tag needs moveBackTo.
            while (this.currentTag < tag && this.entryIndex < this.entryCount - 1)
            {
                ++this.entryIndex;
                this.currentTag = this.reader.decodeShort(this.entryData, this.entryIndex * 12);
            }
            found = (this.currentTag == tag);
        }
        return found;
    }

    public int readLong()
    {
        // Returns the value-or-offset field at bytes 8–11 of the current entry.
        return this.reader.decodeLong(this.entryData, this.entryIndex * 12 + 8);
    }

    public float readRational()
    {
        float value = 0.0f;
        final byte[] data = new byte[8];
        // A RATIONAL is two 4-byte values at the offset, numerator then denominator; 300 over 1
        // gives 300.0, and a zero denominator returns 0 instead of dividing.
        this.readBytes(this.readLong(), data, 0, 8);
        final int denominator = this.reader.decodeLong(data, 4);
        if (denominator != 0)
        {
            final int numerator = this.reader.decodeLong(data, 0);
            if (numerator != 0)
            {
                value = (float) numerator / denominator;
            }
        }
        return value;
    }

    public int readShort()
    {
        // Reads bytes 8–9 of the current entry, where an inline SHORT is stored.
        return this.reader.decodeShort(this.entryData, this.entryIndex * 12 + 8);
    }

    public int[] readShortArray()
    {
        final boolean flag = ImageDecoder.flowFlag;
        final int count = this.getCheckedCount(2);
        final int[] array = new int[count];
        if (count == 0)
        {
            return array;
        }
        // Up to two SHORTs fit inline in the 4-byte field, at bytes 8–9 and 10–11.
        if (count <= 2)
        {
            array[0] = this.readShort();
            if (count != 2)
            {
                return array;
            }
            array[1] = this.reader.decodeShort(this.entryData, this.entryIndex * 12 + 10);
            if (!flag)
            {
                return array;
            }
        }
        // Three or more shorts are stored at the offset held in the value field.
        final byte[] data = this.reader.readBytesAt(this.readLong(), count * 2);
        int i = 0;
        if (flag || i < count)
        {
            do
            {
                array[i] = this.reader.decodeShort(data, i * 2);
            }
            while (++i < count);
        }
        return array;
    }

    public int readShortOrLong()
    {
        int value;
        if (this.getType() == 3)
        {
            value = this.readShort();
        }
        else
        {
            value = this.readLong();
        }
        return value;
    }
}
