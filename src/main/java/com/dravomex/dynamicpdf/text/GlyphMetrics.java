/*
 * Holds a code range from start to end with one width, given directly or read from a LookupTable2
 * as three 16-bit values, advancing the shared intWrapper cursor by six bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntWrapper;

class GlyphMetrics
{
  private int start;
  private int end;
  private short width;

  public GlyphMetrics(int start, int end, short width)
  {
    this.start = start;
    this.end = end;
    this.width = width;
  }

  public GlyphMetrics(LookupTable2 lookupTable2, int unitsPerEm, IntWrapper intWrapper)
  {
    start = lookupTable2.readUShort(intWrapper.value);
    intWrapper.value += 2;
    end = lookupTable2.readUShort(intWrapper.value);
    intWrapper.value += 2;
    // Example: unitsPerEm 2048 and raw 2048 give -(1024 + 2048000) / 2048, which integer division
    // truncates to -1000.
    width = (short)(-(unitsPerEm / 2 + 1000 * lookupTable2.readShort(intWrapper.value)) / unitsPerEm);
    intWrapper.value += 2;
  }

  int getStart()
  {
    return start;
  }

  int getEnd()
  {
    return end;
  }

  float getWidth()
  {
    return width;
  }

}
