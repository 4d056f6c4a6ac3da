/*
 * Packs variable-length byte items into one growing array while recording 1-based end offsets,
 * then turns them into a CffIndex whose offset size fits the last offset. offsets[0] is always 1
 * and each append stores length + 1, so item k spans offsets[k-1] to offsets[k] and count stays
 * one above the number of items. The static initializer builds two strings: the charset used by
 * appendString and the prefix of its error message.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class XrefTableBuffer
{
  private static String[] cidStrings;

  int length;
  int[] offsets;
  byte[] data;
  int count;

  static 
  {
    cidStrings = new String[]
    {
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))

    };
  }

  XrefTableBuffer()
  {
    offsets = new int[256];
    data = new byte[1024];
    offsets[count++] = 1;
  }

  /**
   * Reserves room for initialCapacity1 items plus the leading offset.
   */
  XrefTableBuffer(int initialCapacity1, int initialCapacity2)
  {
    offsets = new int[initialCapacity1 + 1];
    data = new byte[initialCapacity2];
    offsets[count++] = 1;
  }

  private void ensureCapacity(int additionalCapacity)
  {
    if (data.length < (length + additionalCapacity))
    {
      // Grows to twice the old size plus the request, so 1024 bytes needing 100 more past length
      // 1000 become 2148.
      byte[] dataTemp = new byte[(data.length * 2) + additionalCapacity];

      System.arraycopy(data, 0, dataTemp, 0, data.length);

      data = dataTemp;
    }

    if (offsets.length <= count)
    {
      // Adds 256 offset slots at a time.
      int[] offsetsTemp = new int[offsets.length + 256];

      System.arraycopy(offsets, 0, offsetsTemp, 0, count);

      offsets = offsetsTemp;
    }
  }

  /**
   * Applies the same repeating five-key XOR in place and interns the result.
   */
  private static String decodeString(char[] encodedChars)
  {
    int keyN1 = 64;
    int keyN2 = 91;
    int keyN3 = 33;
    int keyN4 = 72;
    int keyN5 = 37;

    int len = encodedChars.length;

    for (int i = 0; len > i; i++)
    {
      char ch = encodedChars[i];

      int key;

      switch (i % 5)
      {
        case 0:
          key = keyN1;
          break;
        case 1:
          key = keyN2;
          break;
        case 2:
          key = keyN3;
          break;
        case 3:
          key = keyN4;
          break;
        default:
          key = keyN5;
          break;
      }

      encodedChars[i] = (char) (key ^ ch);
    }

    return (new String(encodedChars)).intern();
  }

  private static char[] prepareChars(String str)
  {
    char[] chars = str.toCharArray();

    if (chars.length == 1)
    {
      chars[0] ^= 37;
    }

    return chars;
  }

  CffIndex buildStream()
  {
    int guard = OpenTypeFontProgram.guardValue;

    CffIndex cffIndex = new CffIndex();

    cffIndex.setCount(count - 1);

    // An empty index keeps only its zero count; no offsets or data are set.
    if (cffIndex.getCount() > 0)
    {
      // Choose the offset size from the last offset
      offSizeSelection:
      {
        // Sizes 1, 2 and 3 apply below 255, 65535 and 1048575, and 4 applies above that; a last
        // offset of 300 needs 2. When guardValue is nonzero no break is taken and the size ends at
        // 4.
        if (offsets[count - 1] < 255)
        {
          cffIndex.setOffSize((byte) 1);

          if (guard == 0)
          {
            break offSizeSelection;
          }
        }

        if (offsets[count - 1] < 65535)
        {
          cffIndex.setOffSize((byte) 2);

          if (guard == 0)
          {
            break offSizeSelection;
          }
        }

        if (offsets[count - 1] < 1048575)
        {
          cffIndex.setOffSize((byte) 3);

          if (guard != 0)
          {
            cffIndex.setOffSize((byte) 4);
          }
        }
        else
        {
          cffIndex.setOffSize((byte) 4);
        }
      }

      // The count offsets include the leading 1, so three items with offSize 1 need 4 bytes.
      cffIndex.setOffsets(new byte[count * cffIndex.getOffSize()]);

      int i = 0;

      if (guard != 0 || i < count)
      {
        do
        {
          cffIndex.setOffset(i, offsets[i]);
          i++;
        }
        while (i < count);
      }

      cffIndex.setData(new byte[length]);

      System.arraycopy(data, 0, cffIndex.getData(), 0, length);
    }

    return cffIndex;
  }

  void appendString(String text)
  {
    try
    {
      byte[] bytes = text.getBytes(cidStrings[0]);

      // Appends text.length() bytes of the encoded array as one item.
      appendBytes(bytes, 0, text.length());
    }
    catch (UnsupportedEncodingException e)
    {
      throw new GeneratorException(cidStrings[1] + e);
    }
  }

  void appendBytes(byte[] value, int offset, int count)
  {
    // Each call adds exactly one item, even when count is 0, and records its end offset after
    // length advances.
    ensureCapacity(count);
    System.arraycopy(value, offset, data, length, count);
    length += count;
    offsets[this.count++] = length + 1;
  }

  int getCount()
  {
    return count - 1;
  }

}
