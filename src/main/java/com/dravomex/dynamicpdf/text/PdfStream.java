/*
 * Builds a TrueType font program in a growing byte buffer that starts with a copy of the header
 * template, then writes it as a compressed PDF stream. Callers append each table, pad with align,
 * and call addEntry or setEntry to fill that table's offset and length in the header; skip
 * followed by writeInt or writeShort patches values in place later. position is both the write
 * cursor and the final length. write emits the stream dictionary and the compressed bytes, then a
 * second object that is given the compressed size.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class PdfStream
{
  public static boolean guardFlag;
  public static boolean forceLoops;

  // The offset table of the embedded TrueType program, for its 9 tables: head, hhea, hmtx,
  // cvt, prep, maxp, fpgm, glyf and loca; offsets and lengths are set as the tables are added.
  private static byte[] header = new byte[] {
    0, 1, 0, 0, 0, 9, 0, (byte) 128, 0, 3, 0, 16,
    104, 101, 97, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    104, 104, 101, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    104, 109, 116, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    99, 118, 116, 32, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    112, 114, 101, 112, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    109, 97, 120, 112, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    102, 112, 103, 109, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    103, 108, 121, 102, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    108, 111, 99, 97, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };
  /**
   * Grows by a factor of four per step, so sizes run 32768, 131072, 524288.
   */
  private static int initialCapacity = 32768;
  private static byte[] filterKey = new byte[] {76, 101, 110, 103, 116, 104};
  private static byte[] decodeKey = new byte[] {70, 105, 108, 116, 101, 114};
  private static byte[] colorSpaceKey = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
  private static byte[] imageKey = new byte[] {76, 101, 110, 103, 116, 104, 49};

  private int objectNumber;
  /**
   * Starts past the header: 12 + 9 * 16 = 156 bytes, so appended data follows the copied template.
   */
  private int position = 156;
  private int capacity = initialCapacity;
  private byte[] buffer = new byte[capacity];
  private boolean[] flags;
  /**
   * One slot per flag, preset to -1 in the constructor.
   */
  private int[] offsets;

  PdfStream(boolean[] flags)
  {
    this.flags = flags;
    offsets = new int[flags.length];

    int i = 0;

    if (OpenTypeFontProgram.guardValue != 0 || i < offsets.length)
    {
      do
      {
        offsets[i] = -1;
        i++;
      }
      while (i < offsets.length);
    }

    // The header copy must come before any append, since position already points past it.
    System.arraycopy(header, 0, buffer, 0, header.length);
  }

  void grow()
  {
    capacity *= 4;
    byte[] tmpBuffer = new byte[capacity];
    System.arraycopy(buffer, 0, tmpBuffer, 0, buffer.length);
    buffer = tmpBuffer;
  }

  /**
   * Grows repeatedly until the free space covers the request; with position 30000 and a 10000-byte
   * request, one grow to 131072 suffices.
   */
  void ensureCapacity(int additionalCapacity)
  {
    while (capacity - position < additionalCapacity)
    {
      grow();
    }
  }

  /**
   * Uses the current position as the table offset, so call it just before appending that table's
   * bytes.
   */
  void addEntry(int currentObjectNumber, int length)
  {
    setEntry(currentObjectNumber, position, length);
  }

  void setEntry(int currentObjectNumber, int position, int length)
  {
    // Record n starts at 12 + 16n and the +8 skips its tag and checksum, so for n = 2 the offset
    // goes to bytes 52-55 and the length to 56-59.
    int offset = (currentObjectNumber * 16) + 12;
    buffer[offset += 8] = (byte) (position >> 24);
    buffer[offset + 1] = (byte) (position >> 16);
    buffer[offset + 2] = (byte) (position >> 8);
    buffer[offset + 3] = (byte) position;
    buffer[offset + 4] = (byte) (length >> 24);
    buffer[offset + 5] = (byte) (length >> 16);
    buffer[offset + 6] = (byte) (length >> 8);
    buffer[offset + 7] = (byte) length;
  }

  void write(DocumentWriter writer)
  {
    writer.writeBeginObject();

    writer.writeDictionaryOpen();

    writer.writeName(filterKey);

    int ref = writer.getObjectNumber(1);

    writer.writeReference(ref);

    writer.writeName(decodeKey);
    writer.writeName(colorSpaceKey);
    writer.writeName(imageKey);
    writer.writeNumber(position);

    writer.writeDictionaryClose();

    // Only the first position bytes are compressed; the rest of the buffer is spare capacity.
    int len = writer.writeStreamWithCompression(buffer, position);

    writer.writeEndObject();
    writer.writeBeginObject();
    writer.onSectionIndex(len);
    writer.writeEndObject();
  }

  void append(byte[] data)
  {
    ensureCapacity(data.length);
    System.arraycopy(data, 0, buffer, position, data.length);
    position += data.length;
  }

  void appendRange(byte[] data, int offset, int length)
  {
    ensureCapacity(length);
    System.arraycopy(data, offset, buffer, position, length);
    position += length;
  }

  void align()
  {
    // Pads to a multiple of four: position 157 gives 3 and moves to 160, while 160 gives 4 and
    // stays.
    int align = 4 - position % 4;

    if (align < 4)
    {
      position += align;
    }
  }

  void skip(int length)
  {
    // Reserves bytes to be filled in later with writeInt or writeShort.
    ensureCapacity(length);
    position += length;
  }

  void writeInt(int pos, int value)
  {
    // Big-endian at an absolute index with no capacity check, so pos + 3 must lie inside space
    // already reserved.
    buffer[pos] = (byte) (value >> 24);
    buffer[pos + 1] = (byte) (value >> 16);
    buffer[pos + 2] = (byte) (value >> 8);
    buffer[pos + 3] = (byte) value;
  }

  void setObjectNumber(int num)
  {
    objectNumber = num;
  }

  void writeShort(int pos, int value)
  {
    buffer[pos] = (byte) (value >> 8);
    buffer[pos + 1] = (byte) value;
  }

  byte[] getData()
  {
    return buffer;
  }

  boolean[] getFlags()
  {
    return flags;
  }

  int[] getOffsets()
  {
    return offsets;
  }

  int getLength()
  {
    return position;
  }

  int getSize()
  {
    return position;
  }

  int getObjectNumber()
  {
    return objectNumber;
  }

}
